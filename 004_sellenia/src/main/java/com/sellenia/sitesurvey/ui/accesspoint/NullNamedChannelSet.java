/*
 * An empty channel set with an empty name, for use where no band is chosen.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.wifi.ChannelSet;

public class NullNamedChannelSet extends NamedChannelSet {

    public static final NullNamedChannelSet INSTANCE = new NullNamedChannelSet();

    public NullNamedChannelSet() {
        super(ChannelSet.EMPTY, "");
    }

}
