/*
 * Exposes a rail model's open-space handles through the base handle source and keeps them current.
 * The constructor builds an OpenSpaceHandlePolicy on the same model. It also registers a listener
 * on the model's open-space repository, adapted to an update listener. Open-space changes reported
 * by the repository therefore fire a handles-updated notification, and consumers can query the
 * policy again for fresh snapshots.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.repository.RepositoryListenerToUpdateListenerAdapter;

public class OpenSpaceHandleSource       extends BaseHandleSource {
    
    private final RailModel railModel;

    public OpenSpaceHandleSource( RailModel railModel ) {
        super( new OpenSpaceHandlePolicy( railModel ) );
        this.railModel = railModel;
        // Registration happens in the constructor, so the source reacts to changes from the moment
        // it exists.
        initRailModelListener();
    }

    private void initRailModelListener() {
        UpdateListener updateListener = new UpdateListener() {
            @Override
            public void stateUpdated() {
                fireHandlesUpdated();
            }
        };
        
        // The adapter turns open-space repository notifications into plain stateUpdated calls on
        // the update listener.
        RepositoryListenerToUpdateListenerAdapter<OpenSpace> repositoryListener = new RepositoryListenerToUpdateListenerAdapter<OpenSpace>( updateListener );
        railModel.addOpenSpaceRepositoryListener( repositoryListener );
    }
}
