/*
 * Shared placeholder vendor with an empty name that prints as "unknown".
 */
package com.sellenia.sitesurvey.model.antenna;

public class UnknownAccessPointVendor extends AccessPointVendor {

    public static final AccessPointVendor INSTANCE = new UnknownAccessPointVendor();

    public UnknownAccessPointVendor() {
        super("");
    }

    @Override
    public String toString() {
        return "unknown";
    }
}
