package com.sellenia.sitesurvey.ui.device;

/**
 * The state of a scanning device shown in the device configuration table.
 */
public enum Status {
    ACTIVE,
    CONNECTED,
    AVAILABLE;

    @Override
    public String toString() {
        switch (this) {
        case ACTIVE:
            return Messages.getString("Status.Active"); //$NON-NLS-1$
        case CONNECTED:
            return Messages.getString("Status.Connected"); //$NON-NLS-1$
        default:
            return Messages.getString("Status.Available"); //$NON-NLS-1$
        }
    }
}
