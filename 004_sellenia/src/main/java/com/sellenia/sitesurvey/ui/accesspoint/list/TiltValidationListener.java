/*
 * Single check reporting whether a given tilt value is acceptable.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

public interface TiltValidationListener {

    public boolean isValidTiltValue(double value);

}
