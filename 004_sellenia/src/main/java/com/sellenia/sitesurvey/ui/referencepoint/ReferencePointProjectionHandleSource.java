/*
 * Handle source whose handles come from the projection policy. A listener on the repository asks
 * for a handle refresh whenever an axis is removed or updated.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListener;

public class ReferencePointProjectionHandleSource extends BaseHandleSource {

    public ReferencePointProjectionHandleSource(AlignmentAxisRepository repository,
            AlignmentAxisModel alignmentAxisModel) {
        super(new ReferencePointProjectionHandlePolicy(repository, alignmentAxisModel));
        // The listener is registered once per source and stays attached to the repository.
        repository.addListener(new RepositoryListener<AlignmentAxis>() {

            @Override
            public void elementAdded(AlignmentAxis addedElement) {}

            @Override
            public void elementRemoved(AlignmentAxis removedElement) {
                fireHandlesUpdated();
            }

            @Override
            public void elementUpdated(AlignmentAxis updatedElement, String updateInfo) {
                fireHandlesUpdated();
            }
        });
    }
}
