package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class for visualization modules that want to expose
 * PSSID values.
 */
public abstract class RangeVisualization extends BaseVisualization {
    protected HashMap cache = new HashMap();

    /**
     * The forwarder is built in the field initializer with this instance, so it exists before the
     * constructor body runs; getRangeListener returns it.
     */
    private NullRangeListener rangeListener = new StrongestApRangeForwarder(this);
    /**
     * Initializes the visualization with the given name.
     * 
     * @param name
     *            the name of the visualization.
     */
    public RangeVisualization(String name, ConfigurableBase config) {
        super(name, config, true);
    }

    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }

    public void applyModules(Map modules) {
        super.applyModules(modules);
        // Replaces any resolver the base class set from the default entry with the
        // pssidRangeResolver module.
        rangeResolver = (RangeLocator) modules.get("pssidRangeResolver");
    }

}
