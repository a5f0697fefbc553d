package com.sellenia.client.callback.listener;

/**
 * Keeps what the last hardware changes mean for a program that polls the cards: while a card is
 * being removed the cards must not be accessed, and after a card came or went the list of cards
 * must be read again.
 */
public class DefaultHardwareChangeReason implements HardwareChangeListener {

    private volatile boolean donotaccess;
    private volatile boolean checkdeviceagain;

    public synchronized void hardwareChanged(int reason) {
        switch (reason) {
        case DEVICE_QUERY_REMOVE:
        case DEVICE_REMOVE_PENDING:
            donotaccess = true;
            break;
        case DEVICE_QUERY_REMOVE_FAILED:
            donotaccess = false;
            break;
        case DEVICE_ARRIVAL:
        case DEVICE_REMOVE_COMPLETE:
            donotaccess = false;
            checkdeviceagain = true;
            break;
        default:
            // Other events do not change the set of cards.
            break;
        }
    }

    /**
     * True while a card is being removed.
     */
    public boolean isDonotaccess() {
        return donotaccess;
    }

    /**
     * True once after a card was added or removed: reading the flag clears it.
     */
    public synchronized boolean isCheckdeviceagain() {
        boolean result = checkdeviceagain;
        checkdeviceagain = false;
        return result;
    }
}
