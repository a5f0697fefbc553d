/*
 * Provides access point handles through an access point handle policy and asks the handle system
 * to refresh them whenever a composite in the repository is updated or removed.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListener;

public class AccessPointHandleSource extends BaseHandleSource {

    public AccessPointHandleSource( CompositeAccessPointRepository repository, AccessPointService accessPointService ) {
        // The policy lists candidates from the service each time it is asked, so firing an update
        // is enough to make the handles follow repository changes.
        super( new AccessPointHandlePolicy( accessPointService ) );

        initAccessPointRepositoryListener( repository );
    }

    private void initAccessPointRepositoryListener( CompositeAccessPointRepository repository ) {
        // The listener is registered once during construction and is not removed anywhere in this
        // class.
        repository.addListener( new RepositoryListener< CompositeAccessPoint >() {

            @Override
            public void elementUpdated( CompositeAccessPoint updatedElement, String updateInfo ) {
                fireHandlesUpdated();
            }

            @Override
            public void elementRemoved( CompositeAccessPoint removedElement ) {
                fireHandlesUpdated();
            }

            @Override
            public void elementAdded( CompositeAccessPoint addedElement ) {
                // do nothing
            }
        } );
    }

}
