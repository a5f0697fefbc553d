/*
 * Forwards bounds and graphics update notifications to each registered delegate in the order they
 * were added; a delegate added twice is notified twice.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.ArrayList;
import java.util.List;

public class ObservableGraphicsUpdater implements GraphicsUpdater
{
    private List<GraphicsUpdater> delegateList = new ArrayList<GraphicsUpdater>();

    public void notifyBoundsUpdated() {
        for (GraphicsUpdater graphicsUpdater : delegateList) {
            graphicsUpdater.notifyBoundsUpdated();
        }
    }

    public void notifyGraphicsUpdated() {
        for (GraphicsUpdater graphicsUpdater : delegateList) {
            graphicsUpdater.notifyGraphicsUpdated();
        }
    }

    /**
     * With no delegates, notifications are simply dropped.
     */
    public void addDelegate(GraphicsUpdater updater) {
        delegateList.add(updater);
    }
}
