/*
 * Orders access points by the lowest channel among their measurements. Access points with no
 * measurements go last, and those whose lowest channel is unknown or an InvalidChannel go after
 * all ordinary ones. listChannels gathers one channel per measurement, duplicates kept, into a new
 * list. compare sorts each list by Channel's natural order and looks only at its first element.
 */
package com.sellenia.stimpy.app.list.sorting;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.stimpy.app.list.AccessPointData;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.InvalidChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelAccessPointDataComparator implements Comparator<AccessPointData> {

    @Override
    public int compare(AccessPointData o1, AccessPointData o2) {
        List<Channel> channels1 = listChannels(o1);
        List<Channel> channels2 = listChannels(o2);
        if (channels1.isEmpty() && !channels2.isEmpty()) {
            return 1;
        }
        if (!channels1.isEmpty() && channels2.isEmpty()) {
            return -1;
        }
        if (channels1.isEmpty() && channels2.isEmpty()) {
            return 0;
        }
        // Sorting changes only the new lists built by listChannels. Example: channels 6 and 1
        // against channel 11 compare 1 with 11, so the first access point sorts earlier.
        Collections.sort(channels1);
        Collections.sort(channels2);
        Channel channel1 = channels1.get(0);
        Channel channel2 = channels2.get(0);
        if (isFunny(channel1) && !isFunny(channel2)) {
            return 1;
        }
        if (!isFunny(channel1) && isFunny(channel2)) {
            return -1;
        }
        if (isFunny(channel1) && isFunny(channel2)) {
            return 0;
        }
        return channel1.compareTo(channel2);
    }

    private boolean isFunny(Channel channel) {
        return !channel.isKnown() || channel instanceof InvalidChannel;
    }

    private List<Channel> listChannels(AccessPointData o1) {
        List<Channel> result = new ArrayList<Channel>();
        for (AccessPointMeasurement each : o1.getAp().listAccessPointMeasurements()) {
            result.add(each.getChannel());
        }
        return result;
    }
}
