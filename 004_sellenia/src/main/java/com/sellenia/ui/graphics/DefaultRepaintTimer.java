package com.sellenia.ui.graphics;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * <p>
 * Helper for executing the "slow tasks" during the repaint. In fact this class
 * implements the same contract as {@link Timer}, but the timer delay is 
 * programmatically controlled.
 * </p>
 *
 */
public class DefaultRepaintTimer implements RepaintTimer {

    private Timer timer;
    private UpdateSupport updateSupport = new UpdateSupport();

    /**
     * Creates a repaint timer with a fixed delay. The timer is set
     * to be not repeating and to coalesce pending events. Registered update
     * listeners are notified when it fires.
     */
    public DefaultRepaintTimer() {
        // Fires once, 400 ms after the latest reset. Listeners run on the Swing event thread.
        timer = new Timer(0, createActionListener(updateSupport));
        timer.setRepeats(false);
        timer.setCoalesce(true);
        timer.setInitialDelay(400); // wait with update slow stuff
        timer.setDelay(400);
    }
    
    private static ActionListener createActionListener(final UpdateSupport updateSupport) {
    	return new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			updateSupport.stateUpdated();
    		}
    	};
    }

    public void reset() {
        // restart drops any pending firing, so repeated resets keep pushing the update back.
        timer.restart();
    }
    
    public boolean isRunning() {
        // True from a reset until the timer fires.
        return timer.isRunning();
    }
    
    public void addUpdateListener(UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }
}
