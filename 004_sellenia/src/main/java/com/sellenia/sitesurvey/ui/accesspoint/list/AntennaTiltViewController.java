/*
 * Connects an AntennaTiltView to the rest of the UI. It installs a validator for tilt values and
 * forwards the view's tilt-changed events to its own listeners through UpdateSupport. Reads,
 * writes and the component request go straight to the view.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.ui.accesspoint.antenna.AntennaTiltView;

import javax.swing.JComponent;

public class AntennaTiltViewController {

    private final AntennaTiltView view;
    private final UpdateSupport updateSupport = new UpdateSupport();

    public AntennaTiltViewController(AntennaTiltView view) {
        this.view = view;
        view.addTiltVerificationListener(new TiltValidationListener() {
            public boolean isValidTiltValue(double value) {
                // Bounds are inclusive, so 90 and -90 pass while 90.5 fails.
                if(value <= 90 && value >= -90) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        view.addTiltChangedUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        });
    }
    
    public void addUpdateListener(UpdateListener updateListener) {
        this.updateSupport.addUpdateListener(updateListener);
    }
    
    public Angle getTiltValue() {
        return view.getTiltValue();
    }
    
    public void setTiltAngle(double angle) {
        view.setTiltValue(angle);
    }
    
    public JComponent getComponent() {
        return view.getComponent();
    }

}
