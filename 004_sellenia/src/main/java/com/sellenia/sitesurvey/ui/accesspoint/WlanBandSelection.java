/*
 * Immutable value pairing an ignored flag with a WLAN band, built through ignored() or
 * selected(band) and rendered by toString for the band selection view.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.wifi.WlanBand;

/**
 * Defines selectable WLAN Bands to be presented /w the WLAN band selection view
 */
public class WlanBandSelection {

    private final boolean isIgnored;
    private final WlanBand selectedWlanBand;
    
    /**
     * Ignored selections always carry WlanBand.UNKNOWN, so any two ignored instances compare
     * equal.
     */
    public static WlanBandSelection ignored() {
        return new WlanBandSelection(true, WlanBand.UNKNOWN);
    }
    
    public static WlanBandSelection selected(final WlanBand band) {
        return new WlanBandSelection(false, band);
    }
    
    public WlanBandSelection(final boolean isIgnored, final WlanBand band) {
        this.isIgnored = isIgnored;
        this.selectedWlanBand = band;
    }
    
    public boolean isIgnored() {
        return isIgnored;
    }
    
    public WlanBand getSelectedWlanBand() {
        return selectedWlanBand;
    }
    
    @Override
    public int hashCode() {
        return Boolean.valueOf(this.isIgnored).hashCode() ^ this.selectedWlanBand.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        final WlanBandSelection that = (WlanBandSelection) obj;
        // Bands are compared with ==, so equality needs the same band instance; hashCode mixes the
        // flag's hash with the band's to match.
        return that.isIgnored == this.isIgnored && 
                that.selectedWlanBand == this.selectedWlanBand;
    }
    
    @Override
    public String toString() {
        // An ignored selection renders as a single space and an unknown band as "--", the same
        // marker the band combo box renderer shows; other bands use their own toString.
        if (isIgnored) {
            return " ";
        }
        if (WlanBand.UNKNOWN.equals(this.selectedWlanBand)) {
            return "--";
        }
        return selectedWlanBand.toString();
    }
}
