/*
 * Static helpers that read parts of an EstimationSession through the BeliefSearchState interface.
 * Each method casts its argument to EstimationSession and returns one getter's value, so a context
 * of another type throws ClassCastException. A null context throws NullPointerException. The
 * helper names differ from the getters they call; for example, getSlotCount returns
 * getCurrentIndex.
 */
package com.sellenia.routing;

public class ContextAccessors {
    
    public static ValueSetter getPrimaryState(BeliefSearchState context) {
        EstimationSession estimationObserver = (EstimationSession) context;
        return estimationObserver.getState();
    }
    
    public static LocationResult getSecondaryState(BeliefSearchState context) {
        EstimationSession estimationObserver = (EstimationSession) context;
        return estimationObserver.getListener();
    }
    
    public static LocationCallback getRouteSet(BeliefSearchState context) {
        EstimationSession estimationObserver = (EstimationSession) context;
        return estimationObserver.getConfig();
    }
    
    public static TimeSeries2 getSlotMap(BeliefSearchState context) {
        EstimationSession estimationObserver = (EstimationSession) context;
        return estimationObserver.getSink();
    }
    
    public static int getSlotCount(BeliefSearchState context) {
        EstimationSession estimationObserver = (EstimationSession) context;
        return estimationObserver.getCurrentIndex();
    }
}
