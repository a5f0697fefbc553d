/*
 * Supplies one shared Runnable whose run method does nothing, usable wherever a task is required.
 */
package com.sellenia.sitesurvey.heatmap.updater.impl;

public class NoOpRunnable implements Runnable {
    public static final Runnable INSTANCE = new NoOpRunnable();

    @Override
    public void run() {
    }
}
