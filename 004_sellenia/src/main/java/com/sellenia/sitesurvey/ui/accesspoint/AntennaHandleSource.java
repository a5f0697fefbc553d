/*
 * Connects the antenna handle policy to repository changes. Its constructor builds an
 * AntennaHandlePolicy from the same repository and transform, then registers a listener that tells
 * handle consumers to refresh whenever a composite access point is updated or removed.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListener;

public class AntennaHandleSource extends BaseHandleSource {

    public AntennaHandleSource(CompositeAccessPointRepository accessPointRepository, Transform transform) {
        super(new AntennaHandlePolicy(accessPointRepository, transform));
        // The listener is registered after super so that the policy already exists before any
        // event can fire.
        accessPointRepository.addListener(new RepositoryListener<CompositeAccessPoint>() {

            @Override
            public void elementUpdated(CompositeAccessPoint updatedElement, String updateInfo) {
                // An update can change an antenna's direction, position or type, so the handles
                // are refired to pick up the change.
                fireHandlesUpdated();
            }

            // Additions do not trigger a refresh here.
            @Override
            public void elementAdded(CompositeAccessPoint addedElement) {
                /* No-op. */
            }

            @Override
            public void elementRemoved(CompositeAccessPoint removedElement) {
                fireHandlesUpdated();
            }

        });
    }
}
