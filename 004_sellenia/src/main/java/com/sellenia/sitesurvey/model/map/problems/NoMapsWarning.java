package com.sellenia.sitesurvey.model.map.problems;

import com.sellenia.sitesurvey.problems.Warning;

/**
 * A warning with a fixed localized text, raised when there are no maps.
 */
public class NoMapsWarning extends Warning {

    public NoMapsWarning() {
        super(Messages.getString("NoMapsWarning.text"));
    }
}
