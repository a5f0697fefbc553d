/*
 * Represents a wireless security mechanism as one of four shared instances, each backed by an enum
 * constant that carries a localized display name. Callers get them through the factory methods or
 * by parsing either the constant name or the display name, case-insensitively and in ALL order. A
 * string that matches neither yields the UnknownSecurity singleton, whose mechanism is null.
 */
package com.sellenia.wifi;

public class Security {
    private final Mechanism mechanism;
    
    private enum Mechanism {
        /**
         * Display names are looked up once, when the enum initializes, and kept from then on.
         */
        NONE(Messages.getString("Security.openName")),  //$NON-NLS-1$
        WEP(Messages.getString("Security.wepName")),  //$NON-NLS-1$
        WPA(Messages.getString("Security.wpaName")),  //$NON-NLS-1$
        WPA2(Messages.getString("Security.wpa2Name"));  //$NON-NLS-1$

        private String displayName;
        
        Mechanism(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }
    
    private static final Security NONE = new Security(Mechanism.NONE);
    private static final Security WEP = new Security(Mechanism.WEP);
    private static final Security WPA = new Security(Mechanism.WPA);
    private static final Security WPA2 = new Security(Mechanism.WPA2);
    
    private static final Security[] ALL = { NONE, WEP, WPA, WPA2 };

    public static Security unknown() {
        return UnknownSecurity.INSTANCE;
    }

    public static Security none() {
        return NONE;
    }

    public static Security wep() {
        return WEP;
    }

    public static Security wpa() {
        return WPA;
    }

    public static Security wpa2() {
        return WPA2;
    }
    
    public boolean isKnown() {
        return true;
    }

    @Override
    public String toString() {
        return "Security: " + this.mechanism; //$NON-NLS-1$
    }

    /**
     * Protected so that UnknownSecurity can pass a null mechanism; UnknownSecurity overrides
     * getDisplayString, which would otherwise dereference it.
     */
    protected Security(Mechanism mechanism) {
        this.mechanism = mechanism;
    }

    public String getDisplayString() {
        return this.mechanism.getDisplayName();
    }
    
    public String getInternalName() {
        return this.mechanism == null ? null : this.mechanism.name();
    }

    /**
     * Matches enum names, so "wpa2" or "WPA2" returns the WPA2 instance; a null argument fails
     * every equalsIgnoreCase test and returns unknown().
     */
    public static Security parse(String internalName) {
        for (Security security : ALL) {
            if (security.mechanism.name().equalsIgnoreCase(internalName)) {
                return security;
            }
        }
        return unknown();
    }

    public static Security parseLocalized(String name) {
        for (Security security : ALL) {
            if (security.mechanism.getDisplayName().equalsIgnoreCase(name)) {
                return security;
            }
        }
        return unknown();
    }

}
