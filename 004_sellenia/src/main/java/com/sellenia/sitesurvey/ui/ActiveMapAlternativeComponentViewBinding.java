/*
 * Keeps an AlternativeComponentView in step with whether a map is selected. A listener on
 * ActiveMapSelection re-evaluates on every selection update and sets the view's main component
 * active or inactive to match. Nothing is registered until start is called.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.ui.swing.AlternativeComponentView;

public class ActiveMapAlternativeComponentViewBinding {
    private final AlternativeComponentView alternativeComponentView;
    private final ActiveMapSelection activeMapSelection;
    private final UpdateListener updateListener;

    public ActiveMapAlternativeComponentViewBinding(AlternativeComponentView alternativeComponentView, ActiveMapSelection activeMapSelection) {
        this.alternativeComponentView = alternativeComponentView;
        this.activeMapSelection = activeMapSelection;
        this.updateListener = createUpdateListener();
    }

    private UpdateListener createUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                selectVisibleComponent();
            }
        };
    }

    /**
     * Registers the listener first and then syncs once, so the view matches the current selection
     * straight away even if no update event ever fires.
     */
    public void start() {
        activeMapSelection.addSelectionUpdateListener(updateListener);

        selectVisibleComponent();
    }
    
    /**
     * The main component is active exactly when hasMapSelected returns true, and is set inactive
     * otherwise.
     */
    private void selectVisibleComponent() {
        alternativeComponentView.setMainComponentActive(activeMapSelection.hasMapSelected());
    }
}
