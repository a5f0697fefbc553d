/*
 * Holds a signal strength limit as a whole-number BoundedRangeModel from -100 to -20 for a slider,
 * rounding doubles on the way in.
 */
package com.sellenia.sitesurvey.heatmap.options;

import com.sellenia.commons.event.UpdateListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SignalStrengthLimitModel {

    private final BoundedRangeModel boundedRangeModel;

    public SignalStrengthLimitModel(int initialLimit) {
        // The DefaultBoundedRangeModel constructor throws IllegalArgumentException for an initial
        // limit outside -100 to -20, such as -10.
        boundedRangeModel = new DefaultBoundedRangeModel(initialLimit, 0, -100, -20);
    }

    public SignalStrengthLimitModel(double initialLimit) {
        this((int) Math.round(initialLimit));
    }

    public BoundedRangeModel getBoundedRangeModel() {
        return boundedRangeModel;
    }

    public void addUpdateListener(final UpdateListener listener) {
        this.boundedRangeModel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (boundedRangeModel.getValueIsAdjusting()) {
                    return; // make sure listener is called only when value is already changed
                }
                listener.stateUpdated();
            }
        });
    }

    public void setSignalStrengthLimit(double signalStrengthLimit) {
        // Math.round rounds halves up, so -67.5 becomes -67; setValue then clamps, so -110 is
        // stored as -100.
        boundedRangeModel.setValue((int) Math.round(signalStrengthLimit));
    }

    public double getSignalStrengthLimit() {
        // Always a whole number, widened from the int model value.
        return boundedRangeModel.getValue();
    }

}
