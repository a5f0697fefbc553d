package com.sellenia.sitesurvey.model.accesspoint.grouping;

import java.util.List;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;

/**
 * Tells which BSSIDs of the model a measured MAC address is bound to, i.e. belong to the same
 * access point radio.
 */
public interface ApBindingResolver {

    /**
     * The model MACs bound to the measured MAC on the channel's band; only own access points when
     * onlyMyAccessPoints is set. The measured MAC itself comes first when it is in the model.
     */
    List<MACAddress> resolveBindings(MACAddress measuredMac, Channel channel, boolean onlyMyAccessPoints);

    /** Whether the model has an infrared transmitter with the id. */
    boolean isIrIdInModel(long infraredId);
}
