package com.sellenia.client.callback.listener;

/**
 * Told by the card driver when a card is added or removed. The reasons are the Windows device
 * broadcast events the driver passes on.
 */
public interface HardwareChangeListener {

    /** A card was inserted. */
    int DEVICE_ARRIVAL = 0x8000;
    /** Removal of a card was requested. */
    int DEVICE_QUERY_REMOVE = 0x8001;
    /** A requested removal was cancelled. */
    int DEVICE_QUERY_REMOVE_FAILED = 0x8002;
    /** A card is about to be removed. */
    int DEVICE_REMOVE_PENDING = 0x8003;
    /** A card was removed. */
    int DEVICE_REMOVE_COMPLETE = 0x8004;

    void hardwareChanged(int reason);
}
