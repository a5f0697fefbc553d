/*
 * Turns one DefaultAccessPoint into the short label and the HTML tooltip shown in an access point
 * list. Every MAC address it prints first passes through the ReplacedMacResolver, so the text
 * shows the effective address rather than the raw BSSID. The label names only the first BSSID plus
 * a count. The tooltip walks every BSSID, then every network found for it, then the securities for
 * that MAC and network pair.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.string.StringUtils;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.ReplacedMacResolver;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.Security;

import java.util.List;

/**
 * Formatter for multi line display of DefaultAccessPoint.
 */
public class MultiLineFormatter {

    private final DefaultAccessPoint defaultAccessPoint;
    private final ReplacedMacResolver replacedMacResolver;

    public MultiLineFormatter(DefaultAccessPoint defaultAccessPoint, ReplacedMacResolver macResolver) {
        this.defaultAccessPoint = defaultAccessPoint;
        this.replacedMacResolver = macResolver;
    }

    /**
     * With three BSSIDs this yields the first effective MAC followed by " (3)"; with one it is
     * that MAC alone, and with none it is the empty string from firstMacAddress.
     */
    public String getVisibleAccessPointName() {
        int numberOfBssIds = defaultAccessPoint.listBssIdValues().size();
        if (numberOfBssIds > 1) {
            return firstMacAddress() + " (" + numberOfBssIds + ")";
        } else {
            return firstMacAddress();
        }
    }

    /**
     * The result is an HTML fragment with one line per BSSID and network pair, each ended by a br
     * tag, so Swing renders it as a multi-line tooltip.
     */
    public String getCombinedMacAndNetworkToolTip() {
        StringBuffer toolTipText = new StringBuffer();
        toolTipText.append("<html>");
        for (MACAddress mac : defaultAccessPoint.listBssIdValues()) {
            toolTipText.append(correspondingMacAndNetworkBy(mac));
        }
        toolTipText.append("</html>");
        return toolTipText.toString();
    }
    /**
     * A MAC with no known networks still gets its own line, so every BSSID appears in the tooltip
     * even when nothing else is known about it.
     */
    private String correspondingMacAndNetworkBy(MACAddress address) {
        List<Network> foundNetworks = defaultAccessPoint.findNetworksByMac(address);
        if (foundNetworks.isEmpty()) {
            return displayMac(address).toString() + "<br>";
        }
        StringBuffer htmlBuffer = new StringBuffer();
        for (Network network : foundNetworks) {
            htmlBuffer.append(displayMac(address).toString()+" "+network+" "+securities(address,network)+ "<br>");
        }
        return htmlBuffer.toString();
    }

    private static final StringUtils.ObjectFormatter<Security> SECURITY_FORMATTER = new StringUtils.ObjectFormatter<Security>() {
        @Override
        public String format(Security security) {
            return security.getDisplayString();
        }
    };


    /**
     * Two securities with display strings A and B give "(A, B)"; an empty list gives "", leaving
     * the line with only the MAC and the network.
     */
    private String securities(MACAddress address, Network network) {
        List<Security> securities = defaultAccessPoint.findSecuritiesByMacAndNet(address,network);
        if (securities.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        StringUtils.join(securities,SECURITY_FORMATTER,", ",builder);
        builder.append(")");
        return builder.toString();
    }

    /**
     * @return text of the first mac address, resolved through the replaced mac
     * resolver, or an empty string if there are no mac addresses.
     */
    private String firstMacAddress() {
        if (defaultAccessPoint.listBssIdValues().isEmpty())
            return "";
        MACAddress firstMac = displayMac(defaultAccessPoint.listBssIdValues().get(0));
        return firstMac.toString();
    }

    private MACAddress displayMac(MACAddress originalMac) {
        return replacedMacResolver.getEffectiveMac(originalMac);
    }
}
