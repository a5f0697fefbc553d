/*
 * Binds a PositioningRequirementsModel to a PositioningRequirementsView in both directions. Any
 * model update copies area accuracy, map accuracy and average positioning error into the view. A
 * property change on one of those view fields writes only that field back to the model. Accuracies
 * cross as plain percent numbers through toPercentageDouble and Percentage.fromPercents. The error
 * crosses as a number converted with Length.metres.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.survey.physics.Length;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PositioningRequirementsPresenter {

    private final PositioningRequirementsModel model;
    private final PositioningRequirementsView view;

    public PositioningRequirementsPresenter(PositioningRequirementsModel model, PositioningRequirementsView view) {
        this.model = model;
        this.model.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateViewFromModel();
            }
        });
        this.view = view;
        initViewAreaAccuracyListener();
        initViewMapAccuracyListener();
        initViewAveragePositioningErrorListener();
        // Pushes the model's current values, so the view shows them before any model update
        // arrives.
        updateViewFromModel();
    }

    public void updateViewFromModel() {
        // Accuracies reach the view on the percent scale that the view listeners read back through
        // Percentage.fromPercents.
        this.view.setAreaAccuracy(model.getAreaAccuracy().toPercentageDouble());
        this.view.setMapAccuracy(model.getMapAccuracy().toPercentageDouble());
        this.view.setAverageError(model.getAveragePositioningError().getValue());
    }

    private void initViewAreaAccuracyListener() {
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Reads the view's current number rather than the event's new value, so the model
                // gets whatever the view holds after the change.
                model.setAreaAccuracy(Percentage.fromPercents(view.getAreaAccuracy()));
            }
        };
        view.addAreaAccuracyPropertyChangeListener(listener);
    }

    private void initViewMapAccuracyListener() {
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                model.setMapAccuracy(Percentage.fromPercents(view.getMapAccuracy()));
            }
        };
        view.addMapAccuracyPropertyChangeListener(listener);
    }

    private void initViewAveragePositioningErrorListener() {
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The view's number is taken as metres.
                model.setAveragePositioningError(Length.metres(view.getAverageError()));
            }
        };
        view.addAverageErrorPropertyChangeListener(listener);
    }

    public void showDialog() {
        this.view.showInDialog();
    }
}
