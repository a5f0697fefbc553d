/*
 * Adapts a 0 to 100 percent network load to a Swing BoundedRangeModel, converting between
 * Percentage and whole percents.
 */
package com.sellenia.sitesurvey.heatmap.options;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.fraction.Percentage;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NetworkLoadModel {

    private final BoundedRangeModel boundedRangeModel;

    public NetworkLoadModel(Percentage defaultNetworkLoad) {
        // Extent 0 and range 0 to 100; the DefaultBoundedRangeModel constructor throws
        // IllegalArgumentException when the initial value lies outside that range.
        boundedRangeModel = new DefaultBoundedRangeModel(defaultNetworkLoad.toPercentageInteger(), 0, 0, 100);
    }

    public void setLoad(Percentage load) {
        // setValue clamps to the range, so a load above 100 percent is stored as 100.
        boundedRangeModel.setValue(load.toPercentageInteger());
    }

    public Percentage getLoad() {
        return Percentage.fromPercents(boundedRangeModel.getValue());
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
                // Runs once a slider drag ends, or on any programmatic change.
                listener.stateUpdated();
            }
        });
    }

}
