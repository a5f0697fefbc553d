/*
 * A warning whose message comes from a template looked up once under a fixed key when the class
 * initialises, with the version filled in by MessageFormat.
 */
package com.sellenia.sitesurvey.project;

import java.text.MessageFormat;

public class DevelopmentVersionWarning extends DomainWarning {

    public DevelopmentVersionWarning(String version) {
        super(MessageFormat.format(messageFormat, version));
    }
    private static final String messageFormat = Messages
        .getString("DevelopmentVersionWarning.text"); //$NON-NLS-1$
    
}
