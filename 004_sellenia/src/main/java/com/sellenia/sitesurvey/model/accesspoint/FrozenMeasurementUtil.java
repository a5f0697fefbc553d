/*
 * Recognises string MACs that carry a slash suffix, which mark frozen measurements, and turns them
 * into frozen AccessPointMeasurements. The number in the suffix is converted into a freeze time
 * that many minutes before a fixed base time point.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.WlanBand;

public class FrozenMeasurementUtil {
    public final static TimePoint BASE_TIMEPOINT = TimePoint.atGMT(2008, 2, 4, 12, 0);

    /**
     * Any slash anywhere in the string counts as frozen.
     */
    public static boolean isFrozenMac(String macString) {
        return macString.indexOf('/')!=-1;
    }

    public static AccessPointMeasurement createFrozenAccessPointMeasurement(String macString, WlanBand band, Channel channel, Network network) {
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(parseFrozenMac(macString), network, channel);
        builder.setWlanBand(band);
        builder.setFreezeTime(fakeFreezeTime(macString));
        return builder.build();
    }

    public static TimePoint fakeFreezeTime(String macString) {
        int indexOfSlash = macString.indexOf('/');
        if (indexOfSlash == -1) throw new IllegalStateException("non-frozen mac");
        // Skips the slash and the one character after it, and the remainder must parse as an int
        // or NumberFormatException is thrown. Example: a suffix "/x7" gives 7, so the freeze time
        // is BASE_TIMEPOINT minus 7 minutes.
        int version = Integer.parseInt(macString.substring(indexOfSlash+2));
        return BASE_TIMEPOINT.minus(Duration.minutes(version));
    }

    public static MACAddress parseFrozenMac(String macString) {
        int frozenAccessPointMacSuffixStart = macString.indexOf('/');
        // Requires the slash after position 0. A string with no slash, or one starting with a
        // slash, is parsed whole.
        if (frozenAccessPointMacSuffixStart > 0) {
            return MACAddress.parse(macString.substring(0, frozenAccessPointMacSuffixStart));
        }
        return MACAddress.parse(macString);
    }
}
