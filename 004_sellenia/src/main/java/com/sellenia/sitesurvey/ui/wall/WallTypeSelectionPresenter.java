/*
 * Keeps a wall type selection view and a WallTypeSelectionModel in step. start copies the model's
 * options and selection into the view, then registers three listeners. View selection changes go
 * to the model, model selection changes go to the view, and model option changes reload both the
 * view's options and its selection. stop removes those same listener instances, which is why they
 * are built once in the constructor and kept in fields.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeSelectionModel;

public class WallTypeSelectionPresenter {

    private final WallTypeSelectionView view;
    private final WallTypeSelectionModel model;

    private final UpdateListener viewSelectionUpdateListener;
    private final UpdateListener modelSelectionUpdateListener;
    private final UpdateListener modelOptionsUpdateListener;

    public WallTypeSelectionPresenter(WallTypeSelectionModel model, WallTypeSelectionView view) {
        this.model = model;
        this.view = view;

        viewSelectionUpdateListener = createViewSelectionUpdateListener();
        modelSelectionUpdateListener = createModelSelectionUpdateListener();
        modelOptionsUpdateListener = createModelOptionsUpdateListener();
    }

    public void start() {
        // The initial push happens before the view listener is added, so it cannot be written back
        // to the model as a user choice.
        view.setOptions(model.getOptions());
        view.setSelection(model.getSelectedObject());

        view.addSelectionUpdateListener(viewSelectionUpdateListener);
        model.addSelectionUpdateListener(modelSelectionUpdateListener);
        model.addOptionsUpdateListener(modelOptionsUpdateListener);
    }

    public void stop() {
        view.removeSelectionUpdateListener(viewSelectionUpdateListener);
        model.removeSelectionUpdateListener(modelSelectionUpdateListener);
        model.removeOptionsUpdateListener(modelOptionsUpdateListener);
    }

    private UpdateListener createModelOptionsUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                view.setOptions(model.getOptions());
                // The selection is reapplied after the options, since the view's list was just
                // replaced.
                view.setSelection(model.getSelectedObject());
            }
        };
    }

    private UpdateListener createModelSelectionUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                view.setSelection(model.getSelectedObject());
            }
        };
    }

    private UpdateListener createViewSelectionUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                model.select(view.getSelection());
            }
        };
    }
}
