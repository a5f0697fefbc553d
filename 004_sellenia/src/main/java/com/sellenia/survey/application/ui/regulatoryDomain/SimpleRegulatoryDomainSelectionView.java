/*
 * Forwards each combo-box selection event to an optional update listener.
 */
package com.sellenia.survey.application.ui.regulatoryDomain;

import com.sellenia.commons.event.UpdateListener;

public class SimpleRegulatoryDomainSelectionView extends RegulatoryDomainSelectionView {

    private final UpdateListener updateListener;

    public SimpleRegulatoryDomainSelectionView() {
        this(null);
    }

    public SimpleRegulatoryDomainSelectionView(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    protected void updateModelSelectionFromView() {
        // The no-argument constructor leaves the listener null, and then selections are simply
        // ignored.
        if(updateListener == null)
            return;

        updateListener.stateUpdated();
    }

}
