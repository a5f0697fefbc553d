package com.sellenia.walldetection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reusable state of signal predictions: the walls of each map, read once per model.
 */
public class PropagationModel {

    /** Walls by map id, each as {x1, y1, x2, y2, attenuation dB}. */
    final Map<Long, List<double[]>> wallsByMap = new HashMap<>();
}
