/*
 * Presents the training-visibility flag of a shared SurveyVisibilityModel as a layer that can be
 * shown or hidden. Every model update, including changes to the testing or master flags, is passed
 * on as a layer-controller update.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.graphics.layers.AbstractLayerController;

public class TrainingSurveyVisibilityController extends AbstractLayerController {

    private final SurveyVisibilityModel model;

    public TrainingSurveyVisibilityController(SurveyVisibilityModel model) {
        this.model = model;
        this.model.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                fireLayerControllerUpdated();                
            }
        });
    }

    @Override
    public boolean isLayerVisible() {
        return model.isTrainingVisible();
    }

    @Override
    public void setLayerVisible(boolean visible) {
        // Setting the flag makes the model notify listeners, which calls back into this
        // controller's update notification.
        model.setTrainingVisible(visible);
    }

}
