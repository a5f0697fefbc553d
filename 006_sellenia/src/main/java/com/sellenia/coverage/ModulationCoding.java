/*
 * Declares a rate for each IEEE 802.11 modulation and coding scheme, a margin, and a read-back of
 * the rate for a given number of spatial streams.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.capacity.IEEE80211ModulationAndCodingScheme;

public interface ModulationCoding
{

    void setRate(IEEE80211ModulationAndCodingScheme scheme, double rate);

    void setMargin(double margin);

    double getRate(int streams);

}
