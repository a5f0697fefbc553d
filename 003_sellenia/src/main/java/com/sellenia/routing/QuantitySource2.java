package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.quantity.QuantityMeasurements;

/** Client model. */
public interface QuantitySource2
{
    /** Measurements. */
    public QuantityMeasurements getQuantityMeasurements();

    /** Marker. */
    public Marker getMarker();

    /** Count. */
    public int getCount();
}
