/*
 * Swing action that starts tracking on the given tracking system when it is triggered; its label
 * and short description are read from the message bundle.
 */
package com.sellenia.sitesurvey.ui.tracking;

import com.sellenia.sitesurvey.tracking.TrackingSystem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TrackAction extends AbstractAction {
    private static final long serialVersionUID = -7303785935919689010L;
    
    private final TrackingSystem trackingSystem;

    public TrackAction(TrackingSystem trackingSystem) {
        super(Messages.getString("TrackAction.Name"));
        // SHORT_DESCRIPTION is the value that Swing buttons show as their tooltip.
        putValue(SHORT_DESCRIPTION, Messages.getString("TrackAction.ShortDescription"));
        
        this.trackingSystem = trackingSystem;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        trackingSystem.startTracking();
    }

}
