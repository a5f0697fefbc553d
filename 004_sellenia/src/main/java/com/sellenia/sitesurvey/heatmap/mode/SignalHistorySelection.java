/*
 * Holds the chosen SignalHistory, starting at INCLUDE, and notifies registered listeners when
 * select changes it.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

public class SignalHistorySelection { 

    private SignalHistory selectedSignalHistory = SignalHistory.INCLUDE;
    private final UpdateSupport updateSupport = new UpdateSupport();
    
    public SignalHistory getSelection() {
        return selectedSignalHistory;
    }

    public void select(SignalHistory signalHistory) {
        // Reselecting the current value sends no update; a null argument throws
        // NullPointerException here.
        if(signalHistory.equals(selectedSignalHistory)) return;
        
        this.selectedSignalHistory = signalHistory;
        updateSupport.stateUpdated();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }
}
