/*
 * Feeds rail model handles to the base handle source through a RailHandlePolicy. It keeps them
 * current by firing a handles-updated event whenever rail points or rail segments change. Rail
 * point changes reach the shared update listener through a repository-to-update adapter. Segment
 * additions and removals reach it through an anonymous listener.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.BaseRepositoryListener;
import com.sellenia.survey.repository.RepositoryListenerToUpdateListenerAdapter;

public class RailHandleSource extends BaseHandleSource {

    private final RailModel railModel;

    public RailHandleSource(RailModel railModel, Transform transform) {
        super(new RailHandlePolicy(railModel, transform));
        this.railModel = railModel;
        // Runs after railModel is assigned, because registering the listeners reads that field.
        initRailModelListener();
    }

    private void initRailModelListener() {
        UpdateListener updateListener = new UpdateListener() {
            @Override
            public void stateUpdated() {
                fireHandlesUpdated();
            }
        };
        railModel.addRailPointRepositoryListener(new RepositoryListenerToUpdateListenerAdapter(updateListener));
        // Only the added and removed callbacks are overridden here; both lead to the same
        // handles-updated event as a rail point change.
        railModel.addRailSegmentRepositoryListener(new BaseRepositoryListener<RailSegment>() {

            @Override
            public void elementAdded(RailSegment addedElement) {
                updateListener.stateUpdated();
            }

            @Override
            public void elementRemoved(RailSegment removedElement) {
                updateListener.stateUpdated();
            }
        });
    }

}
