/*
 * Filters access points by channel. An empty channel list matches everything. A simulated access
 * point matches on its own channel. A measured one matches if any of its listed channels is
 * selected, or failing that, if its channel configuration overrides to a selected channel.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.ChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.OverridingChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.wifi.Channel;

import java.util.List;

public final class ChannelListSpecification implements Specification<AccessPoint> {

    private final List<Channel> channels;

    public ChannelListSpecification(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public boolean matches(AccessPoint t) {
        // An empty selection disables the filter, the same rule BandListSpecification uses.
        if (channels.size() == 0) {
            return true;
        }
        // This tests the concrete class, whereas BandListSpecification asks isSimulated. Anything
        // other than SimulatedAccessPoint is cast to DefaultAccessPoint.
        if (t instanceof SimulatedAccessPoint) {
            return channels.contains(t.getChannel());
        } else {
            DefaultAccessPoint measuredAp = (DefaultAccessPoint) t;
            for (Channel c : measuredAp.listChannels()) {
                if (channels.contains(c)) {
                    return true;
                }
            }
            // The overriding channel is checked only after none of the listed channels matched, so
            // an access point also matches when only its manual channel override is among the
            // selected channels.
            ChannelConfiguration conf = measuredAp.getChannelConfiguration();
            if (conf instanceof OverridingChannelConfiguration) {
                Channel overridden = ((OverridingChannelConfiguration) conf).getChannel();
                if (channels.contains(overridden)) {
                    return true;
                }
            }
            return false;
        }
    }

}
