package com.sellenia.walldetection;

import com.sellenia.wifi.WlanBand;

import java.util.Set;

/**
 * Chooses the WLAN technologies capacity is estimated for (role
 * "ApplicapleWlanTechnologySelector").
 */
public interface WlanTechnologySelector {

    /**
     * Makes the selection and returns it.
     */
    Set<WlanBand> selectTechnologies();

    /**
     * @return the current selection
     */
    Set<WlanBand> getSelection();
}
