/*
 * Lists the selectable regulatory domains, each a localized name paired with a country code, and
 * works out from a domain's code which Wi-Fi channels it permits. The static lookups search the
 * fixed DOMAINS list and fall back to NullRegulatoryDomain.INSTANCE rather than null.
 * getAllowedChannels first builds the permitted 20 MHz channel numbers, then keeps a wider
 * candidate channel only when all of its 20 MHz sub-channels are permitted. Instances are
 * immutable, and equality compares both name and code.
 */
package com.sellenia.wifi.regulatorydomain;

import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.IEEE80211ChannelConfigurationUtil;

import java.util.Arrays;
import java.util.List;

public class RegulatoryDomain {

    private static final String OTHER_CODE = "";

    public static final String DEFAULT_DOMAIN_CODE = "US";

    /**
     * Fixed-size list in display order; list() returns this same instance, so add or remove on it
     * throws UnsupportedOperationException.
     */
    private static final List<RegulatoryDomain> DOMAINS = Arrays.asList(
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.africa"), "DZ"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.asia"), "CN"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.australia"), "AU"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.canada"), "CA"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.europe"), "GB"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.france"), "FR"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.israel"), "IL"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.japan"), "JP"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.mexico"), "MX"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.southAmerica"), "BR"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.unitedStates"), "US"),
            new RegulatoryDomain(Messages.getString("RegulatoryDomain.other"), OTHER_CODE)
            );

    public static RegulatoryDomain defaultDomain() {
        // US is in the list, so this returns that entry; an unlisted default code would yield the
        // placeholder domain instead.
        return findByCode(DEFAULT_DOMAIN_CODE);
    }

    public static List<RegulatoryDomain> list() {
        return DOMAINS;
    }

    public static RegulatoryDomain findByCode(String code) {
        for (RegulatoryDomain each : DOMAINS) {
            // The first match wins; a null or unknown code matches nothing, because String.equals
            // returns false for it, so the loop falls through.
            if (each.getCode().equals(code)) {
                return each;
            }
        }
        // Callers get the shared placeholder rather than null, so getName and getCode can still be
        // called on the result.
        return NullRegulatoryDomain.INSTANCE;
    }

    private final String name;
    private final String code;

    public RegulatoryDomain(String name, String code) {
            this.name = name;
            this.code = code;
    }

    public String getName() {
            return name;
    }

    public String getCode() {
            return code;
    }

    /**
     * The channels this domain allows, of every width up to maxBandwidth: each allowed 20 MHz
     * channel, and each 40/80/160 MHz channel of the IEEE channelization whose 20 MHz sub-channels
     * are all allowed, with each of its sub-channels as primary. In 2.4 GHz only 20 MHz channels
     * and 40 MHz channels of two allowed channels 4 apart are given.
     */
    public com.sellenia.wifi.channel.ChannelSet getAllowedChannels(ChannelBandwidth maxBandwidth) {
        java.util.Set<Integer> allowed20 = allowed20MHzChannelNumbers();
        java.util.List<com.sellenia.wifi.channel.Channel> result = new java.util.ArrayList<com.sellenia.wifi.channel.Channel>();
        for (ChannelBandwidth bandwidth : ChannelBandwidth.values()) {
            // Bandwidths wider than the cap are skipped, so a BW_40 cap yields only 20 and 40 MHz
            // channels.
            if (bandwidth.getBandwidthMHz() > maxBandwidth.getBandwidthMHz()) {
                continue;
            }
            for (int center : centerChannels(bandwidth, allowed20)) {
                int low = IEEE80211ChannelConfigurationUtil.lowestSubChannel(center, bandwidth);
                int high = IEEE80211ChannelConfigurationUtil.highestSubChannel(center, bandwidth);
                // A wide channel is kept only if every 20 MHz sub-channel from low to high is
                // allowed; a single gap drops it.
                boolean all = true;
                for (int n = low; n <= high; n += IEEE80211ChannelConfigurationUtil.SUB_CHANNEL_STEP) {
                    all &= allowed20.contains(n);
                }
                if (!all) {
                    continue;
                }
                // Each sub-channel takes a turn as primary, so a fully allowed block yields one
                // entry per sub-channel.
                for (int primary = low; primary <= high; primary += IEEE80211ChannelConfigurationUtil.SUB_CHANNEL_STEP) {
                    result.add(com.sellenia.wifi.channel.Channel.wide(primary, center, bandwidth));
                }
            }
        }
        return new com.sellenia.wifi.channel.ChannelSet(result);
    }

    private static java.util.List<Integer> centerChannels(ChannelBandwidth bandwidth, java.util.Set<Integer> allowed20) {
        java.util.List<Integer> centers = new java.util.ArrayList<Integer>();
        switch (bandwidth) {
            case BW_20:
                centers.addAll(allowed20);
                break;
            case BW_40:
                // n runs from 1 to 9, giving 2.4 GHz centers 3 to 11, each 2 above the lower of
                // two channels 4 apart.
                for (int n = 1; n + 4 <= 13; n++) {
                    centers.add(n + 2);
                }
                for (int n : new int[] {38, 46, 54, 62, 102, 110, 118, 126, 134, 142, 151, 159}) {
                    centers.add(n);
                }
                break;
            case BW_80:
                for (int n : new int[] {42, 58, 106, 122, 138, 155}) {
                    centers.add(n);
                }
                break;
            case BW_160:
                centers.add(50);
                centers.add(114);
                break;
        }
        return centers;
    }

    /**
     * The 20 MHz channels the domain allows, by code. Unlisted codes (and Other) get the channels
     * allowed nearly everywhere: 1..13 and 36..64, 100..140.
     */
    protected java.util.Set<Integer> allowed20MHzChannelNumbers() {
        java.util.Set<Integer> set = new java.util.TreeSet<Integer>();
        // US, CA and MX stop the 2.4 GHz band at 11 and other codes at 13; JP then adds 14, giving
        // 1..14.
        int last24 = "US".equals(code) || "CA".equals(code) || "MX".equals(code) ? 11 : 13;
        for (int n = 1; n <= last24; n++) {
            set.add(n);
        }
        if ("JP".equals(code)) {
            set.add(14);
        }
        for (int n = 36; n <= 64; n += 4) {
            set.add(n);
        }
        // CN gets no channels from 100 up here, so its set is 1..13, 36..64 and 149..165.
        if (!"CN".equals(code)) {
            // US, CA, MX and BR reach 144 and the rest stop at 140, so US has 1..11, 36..64,
            // 100..144 and 149..165.
            int last = "US".equals(code) || "CA".equals(code) || "MX".equals(code) || "BR".equals(code) ? 144 : 140;
            for (int n = 100; n <= last; n += 4) {
                set.add(n);
            }
        }
        // These five codes get no 149..165 block, so GB has only 1..13, 36..64 and 100..140.
        if (!"GB".equals(code) && !"FR".equals(code) && !"JP".equals(code) && !"IL".equals(code) && !"DZ".equals(code)) {
            for (int n = 149; n <= 165; n += 4) {
                set.add(n);
            }
        }
        return set;
    }

    public boolean isOther() {
        // Recognizes the Other entry by its code; the placeholder's code differs, so isOther is
        // false for it.
        return getCode().equals(OTHER_CODE);
    }

    @Override
    public int hashCode() {
        // Hashing on the code alone agrees with equals, which also requires equal codes.
        return code.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so a NullRegulatoryDomain never equals a plain
        // RegulatoryDomain, even with the same name and code.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }

        RegulatoryDomain that = (RegulatoryDomain) obj;
        return that.name.equals(name) && that.code.equals(code);
    }

    @Override
    public String toString() {
            // For example, the US entry prints as its localized name followed by "/US".
            return name + "/" + code;
    }
}
