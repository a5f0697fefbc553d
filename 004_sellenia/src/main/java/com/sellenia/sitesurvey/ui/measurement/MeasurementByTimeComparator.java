/*
 * Orders measurements by the ascending natural order of their timestamps; the first measurement's
 * timestamp must be non-null.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.model.survey.scanning.Measurement;

import java.io.Serializable;
import java.util.Comparator;

public final class MeasurementByTimeComparator implements Comparator<Measurement>, Serializable {

    private static final long serialVersionUID = 7715193168570119193L;

    public int compare(Measurement o1, Measurement o2) {
        return o1.getTimestamp().compareTo(o2.getTimestamp());
    }

}
