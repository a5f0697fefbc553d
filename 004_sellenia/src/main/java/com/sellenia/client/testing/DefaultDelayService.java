/*
 * Blocks the caller until a given time point by scheduling a one-shot task on a shared timer that
 * releases a latch. A time not after the current clock returns at once.
 */
package com.sellenia.client.testing;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.timeutil.SystemClock;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public class DefaultDelayService implements DelayService {

    /**
     * Daemon timer, so pending waits do not keep the JVM alive.
     */
    private Timer timer = new Timer(true);

    @Override
    public void waitUntil(TimePoint time) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        TimePoint now = SystemClock.now();
        if (time.isAfter(now)) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    latch.countDown();
                }
            }, time.asJavaUtilDate());
            latch.await();
        }
    }
}
