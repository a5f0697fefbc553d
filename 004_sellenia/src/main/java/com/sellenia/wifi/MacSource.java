package com.sellenia.wifi;

/**
 * Instances carry no data; only reference identity tells CISCO_AP and UNKNOWN apart.
 */
public class MacSource {
    
    // APs from Cisco Wireless LAN Controllers
    public static MacSource CISCO_AP = new MacSource();
    
    // Missing BSSIDs from CiscoControllers
    public static MacSource UNKNOWN = new MacSource();

    private MacSource() {    }

}
