/*
 * Handle source for the reference points of the active map, with candidates supplied by
 * ReferencePointshandlePolicy. It listens to the map repository and fires a handle update whenever
 * any map is updated or removed, so handles are rebuilt after projection changes.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.ui.handle.BaseHandleSource;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.repository.RepositoryListener;

public class ReferencePointsHandleSource extends BaseHandleSource {

    public ReferencePointsHandleSource(ActiveMapSelection activeMapSelection,
                                       MapRepository mapRepository,
                                       SurveyRepository surveyRepository) {
        super(new ReferencePointshandlePolicy(activeMapSelection, mapRepository, surveyRepository));
        // Registered in the constructor, so updates are fired from construction onward, for every
        // map in the repository.
        addMapRepositoryListener(mapRepository);
    }

    private void addMapRepositoryListener(MapRepository mapRepository) {
        mapRepository.addListener(new RepositoryListener<Map>() {
            @Override
            public void elementUpdated(Map updatedElement, String propertyName) {
                fireHandlesUpdated();
            }

            @Override
            public void elementRemoved(Map removedElement) {
                fireHandlesUpdated();
            }

            // Adding a map fires no handle update.
            @Override
            public void elementAdded(Map addedElement) {
            }
        });
    }
}
