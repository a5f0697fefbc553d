/*
 * Declares a timer that can be started and stopped and that is given a Runnable command to run.
 */
package com.sellenia.client;

public interface HardwareChangeTimer {

    void stop();

    void start();

    void setHardwareChangeCommand(Runnable command);

}
