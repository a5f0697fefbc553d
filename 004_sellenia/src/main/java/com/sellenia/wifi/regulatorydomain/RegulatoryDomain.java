package com.sellenia.wifi.regulatorydomain;

import java.util.Arrays;
import java.util.List;

public class RegulatoryDomain {

    private static final String OTHER_CODE = "";

    public static final String DEFAULT_DOMAIN_CODE = "US";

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
        // DEFAULT_DOMAIN_CODE must appear in DOMAINS, otherwise this returns the null domain.
        return findByCode(DEFAULT_DOMAIN_CODE);
    }

    /**
     * Shared fixed-size list from Arrays.asList: set works, add and remove throw, and its order
     * decides which entry findByCode matches first.
     */
    public static List<RegulatoryDomain> list() {
        return DOMAINS;
    }

    public static RegulatoryDomain findByCode(String code) {
        for (RegulatoryDomain each : DOMAINS) {
            if (each.getCode().equals(code)) {
                return each;
            }
        }
        // Unmatched or null codes end up here, so callers never receive null.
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
     * True for the Other entry, whose code is OTHER_CODE.
     */
    public boolean isOther() {
        return getCode().equals(OTHER_CODE);
    }

    @Override
    public int hashCode() {
        // Hashes only the code, which stays consistent with equals because equal objects always
        // share a code.
        return code.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a NullRegulatoryDomain never equals a plain
        // RegulatoryDomain.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }

        RegulatoryDomain that = (RegulatoryDomain) obj;
        return that.name.equals(name) && that.code.equals(code);
    }

    @Override
    public String toString() {
            return name + "/" + code;
    }
}
