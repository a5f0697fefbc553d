/*
 * Unchecked exception carrying the context of a failed probability check: the area builder, the
 * scan slot, the threshold and the actual probability, the polygon and a list of warnings. The
 * details list is attached separately after construction through setDetails.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Polygon;

import java.util.List;

public class RouteException extends RuntimeException {
    private AreaBuilder problemContext;
    private ChannelSlot scanData;
    private double threshold;
    private double value;
    private Polygon area;
    private List details;
    private List warnings;

    public RouteException(String message, AreaBuilder problemContext,
            ChannelSlot scanData, double threshold, double actualProbability, Polygon polygon,
            List warnings) {
        super(message);
        this.problemContext = problemContext;
        this.scanData = scanData;
        this.threshold = threshold;
        // The actualProbability argument is stored as value, next to the threshold it was compared
        // against.
        this.value = actualProbability;
        this.area = polygon;
        this.warnings = warnings;
    }

    public void setDetails(List islandAreaStrings) {
        this.details = islandAreaStrings;
    }
}
