package com.sellenia.sitesurvey.service.accesspoint;

import java.util.Comparator;

import com.sellenia.sitesurvey.model.antenna.AntennaType;

/**
 * Orders antenna types by name, ignoring case.
 */
public class AntennaTypeNameComparator implements Comparator<AntennaType> {

    @Override
    public int compare(AntennaType a1, AntennaType a2) {
        return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a1.getName()), String.valueOf(a2.getName()));
    }
}
