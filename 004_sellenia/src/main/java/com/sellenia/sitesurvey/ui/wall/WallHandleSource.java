package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListener;

/**
 * Handles come from WallHandlePolicy; any wall point being added, removed or updated fires a
 * handle update. Only the wall point repository is listened to here.
 */
public class WallHandleSource extends BaseHandleSource {

    public WallHandleSource(WallService wallSystem, Transform transform) {
        super(new WallHandlePolicy(wallSystem, transform));
        wallSystem.getWallPointRepository().addListener(createListener());
    }

    private RepositoryListener<WallPoint> createListener() {
        return new RepositoryListener<WallPoint>() {
            public void elementAdded(WallPoint addedElement) {
                fireHandlesUpdated();
            }

            public void elementRemoved(WallPoint removedElement) {
                fireHandlesUpdated();
            }

            public void elementUpdated(WallPoint updatedElement, String updateInfo) {
                fireHandlesUpdated();
            }
        };
    }
}
