/*
 * A map warning whose localized text has the map's name placed into its message pattern.
 */
package com.sellenia.sitesurvey.model.map.problems;

import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "HE", justification = "proper equals and hashCode are inherited")
public class UndefinedScaleWarning extends MapRelatedWarning {

    public UndefinedScaleWarning(Map map) {
        super(MessageFormat.format(Messages.getString("UndefinedScaleWarning.text"), map.getName()), map);
    }

}
