/*
 * Registers one listener on the wall point repository and another on the wall segment repository,
 * both built by the same generic factory, so handle updates start firing as soon as construction
 * finishes.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListener;

/**
 * Handles come from WallHandlePolicy; any wall point or wall segment being added, removed or
 * updated fires a handle update.
 */
public class WallHandleSource extends BaseHandleSource {

    public WallHandleSource(WallService wallSystem, Transform transform) {
        super(new WallHandlePolicy(wallSystem, transform));
        wallSystem.getWallPointRepository().addListener(createListener());
        wallSystem.getWallSegmentRepository().addListener(createListener());
    }

    /**
     * Generic so that one method can build a listener typed for either repository; every event,
     * whatever the element or update info, calls fireHandlesUpdated with no filtering.
     */
    private <T> RepositoryListener<T> createListener() {
        return new RepositoryListener<T>() {
            public void elementAdded(T addedElement) {
                fireHandlesUpdated();
            }

            public void elementRemoved(T removedElement) {
                fireHandlesUpdated();
            }

            public void elementUpdated(T updatedElement, String updateInfo) {
                fireHandlesUpdated();
            }
        };
    }
}
