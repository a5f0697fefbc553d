package com.sellenia.progress;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of cancelable single-task components: keeps the listeners and turns work counts into
 * percentages, reported only when the whole percentage changes.
 */
public abstract class AbstractCancelableSingleTaskComponent extends AbstractCancelableTask
    implements CancelableSingleTaskComponent {

    private final CopyOnWriteArrayList<SingleTaskProgressListener> listeners =
        new CopyOnWriteArrayList<SingleTaskProgressListener>();

    private int lastPercent = -1;

    public void addProgressListener(SingleTaskProgressListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeProgressListener(SingleTaskProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports that done of total work units are finished.
     *
     * @throws TaskCanceledException if the component was canceled.
     */
    protected void progressDone(double done, double total) throws TaskCanceledException {
        checkCanceled();
        int percent = total > 0 ? (int) Math.floor(100.0 * done / total) : 100;
        if (percent != lastPercent) {
            lastPercent = percent;
            for (SingleTaskProgressListener listener : listeners) {
                listener.taskProgress(percent);
            }
        }
    }
}
