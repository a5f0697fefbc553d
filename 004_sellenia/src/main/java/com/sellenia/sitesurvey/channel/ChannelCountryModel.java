/*
 * Keeps ChannelCountry entries in insertion order in an ArrayList, which accepts duplicates and
 * nulls.
 */
package com.sellenia.sitesurvey.channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelCountryModel {
    private List<ChannelCountry> channelCountryList = new ArrayList<ChannelCountry>();

    public List<ChannelCountry> getChannelCountries() {
        // Returns the backing list itself, so a caller's edits change the model.
        return channelCountryList;
    }

    public void addChannelCountry(ChannelCountry channelCountry) {
        channelCountryList.add(channelCountry);
    }

    public ChannelCountry getCountry(int index) {
        // An index outside 0 to size - 1 throws IndexOutOfBoundsException.
        return channelCountryList.get(index);
    }

    public boolean isEmpty() {
        return channelCountryList.isEmpty();
    }

}
