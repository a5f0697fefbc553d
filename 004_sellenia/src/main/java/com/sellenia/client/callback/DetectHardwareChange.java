package com.sellenia.client.callback;

import com.sellenia.client.callback.listener.HardwareChangeListener;
import com.smardec.j2native.Argument;

/**
 * The callback handed to the card driver (EkaApiSetDetectionFunction); the driver calls it with
 * the reason of each hardware change, and it passes the reason on to its listener.
 */
public class DetectHardwareChange extends Argument {

    private HardwareChangeListener hardwareChangeReason;

    public void setHardwareChangeReason(HardwareChangeListener hardwareChangeReason) {
        this.hardwareChangeReason = hardwareChangeReason;
    }

    /**
     * Entry point of the native callback.
     */
    public int callback(int reason) {
        HardwareChangeListener listener = hardwareChangeReason;
        if (listener != null) {
            listener.hardwareChanged(reason);
        }
        return 0;
    }
}
