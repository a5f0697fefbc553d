/*
 * A placeholder domain coded "None", which findByCode returns when no listed domain matches.
 */
package com.sellenia.wifi.regulatorydomain;

public class NullRegulatoryDomain extends RegulatoryDomain {

    public static final RegulatoryDomain INSTANCE = new NullRegulatoryDomain();

    public NullRegulatoryDomain() {
        super(Messages.getString("NullRegulatoryDomain.none"), "None");
    }
}
