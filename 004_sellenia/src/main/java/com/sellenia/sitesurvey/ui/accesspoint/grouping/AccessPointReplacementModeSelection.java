/*
 * Combo box model holding a fixed list of eight replacement modes, five named vendors followed by
 * three unknown variants, with Cisco selected at start. Besides selection, it maps a mask or a
 * vendor back to its mode.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.wifi.Vendor;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class AccessPointReplacementModeSelection extends AbstractListModel implements ComboBoxModel {

    private static final long serialVersionUID = 1L;
    private AccessPointReplacementMode[] modes;
    private AccessPointReplacementMode selectedMode;
    private AccessPointReplacementMode unknownMode;

    public AccessPointReplacementModeSelection() {
        modes = new AccessPointReplacementMode[8];
        modes[0] = new AccessPointReplacementMode(Vendor.CISCO);
        modes[1] = new AccessPointReplacementMode(Vendor.NORTEL);
        modes[2] = new AccessPointReplacementMode(Vendor.SIEMENS);
        modes[3] = new AccessPointReplacementMode(Vendor.ARUBA);
        modes[4] = new AccessPointReplacementMode(Vendor.SYMBOL);
        modes[5] = new AccessPointReplacementMode(Vendor.UNKNOWN);
        // Kept as the fallback result of modeForVendor.
        unknownMode = modes[5];
        modes[6] = new AccessPointReplacementMode(Vendor.UNKNOWN_16_VIRTUAL_MACS);
        modes[7] = new AccessPointReplacementMode(Vendor.UNKNOWN_64_VIRTUAL_MACS);
        selectedMode = modes[0];
    }

    public Object getElementAt(int index) {
        return modes[index];
    }

    public int getSize() {
        return modes.length;
    }

    public Object getSelectedItem() {
        return selectedMode;
    }

    public void setSelectedItem(Object anItem) {
        // Any object that is not an AccessPointReplacementMode throws ClassCastException; null is
        // accepted.
        selectedMode = (AccessPointReplacementMode) anItem;
        // The -1, -1 range is the Swing convention telling the combo box that its selection, not
        // its items, changed.
        fireContentsChanged(this, -1, -1);
    }

    public AccessPointReplacementMode modeForMask(long mask) {
        for (AccessPointReplacementMode mode : modes) {
            // If two vendors share a mask, the first in array order wins; an unmatched mask throws
            // IllegalArgumentException.
            if (mode.getMask() == mask) {
                return mode;
            }
        }
        throw new IllegalArgumentException("mask not known about");
    }

    public AccessPointReplacementMode modeForVendor(Vendor vendor) {
        for (AccessPointReplacementMode mode : modes) {
            if (mode.getVendor().equals(vendor)) {
                return mode;
            }
        }
        // Unlike modeForMask this never throws: an unlisted vendor maps to the unknown mode.
        return unknownMode;
    }
}
