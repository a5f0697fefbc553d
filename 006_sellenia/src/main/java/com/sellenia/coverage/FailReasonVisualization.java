/*
 * Requirements visualization named failReason that reuses the parent's area calculation and switch
 * handling unchanged. It differs only in exposing its own FailReasonRangeListener through
 * getRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.VisualizationContentChangedListener;

public class FailReasonVisualization extends RequirementsVisualization {

    
    @Override
    public GeneralRangeListener getRangeListener() {
        return failReasonListener;
    }

    /**
     * Created once per instance with this object as owner, so getRangeListener always returns the
     * same listener.
     */
    private NullRangeListener failReasonListener = new FailReasonRangeListener(this);

    private ConfigurableVisualization model;

    public FailReasonVisualization(ConfigurableVisualization model) {
        // The model goes to the parent together with a true flag, and the constructor also keeps
        // its own reference to it.
        super("failReason", model , true);
        this.model = model;
    }

    @Override
    protected void calculateAreas(long mapIndex, CoverageValues values)
            throws InterruptedException {
        super.calculateAreas(mapIndex, values);
    }

    @Override
    public void switchValueUpdated(String name,
            VisualizationContentChangedListener listener) {
        super.switchValueUpdated(name, listener);
    }

}
