package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.wifi.Channel;

/**
 * Dummy channel type used to represent ignored channels.
 */
public class IgnoredChannel extends Channel {

    public static final IgnoredChannel INSTANCE = new IgnoredChannel();

    /**
     * Takes channel 1's number and frequency to build a valid Channel. The class overrides only
     * toString.
     */
    private IgnoredChannel() {
        super(1, Channel.fromNumber(1).getFrequency());
    }

    @Override
    public String toString() {
        return Messages.getString("IgnoredChannel.toStringText"); //$NON-NLS-1$
    }

}
