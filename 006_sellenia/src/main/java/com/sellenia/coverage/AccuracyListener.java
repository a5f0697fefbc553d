package com.sellenia.coverage;

/**
 * Told when the accuracy analysis vectors have been rebuilt.
 */
public interface AccuracyListener {

    void accuracyChanged(AccuracyEvent event);
}
