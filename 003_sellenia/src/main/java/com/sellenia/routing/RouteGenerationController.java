/*
 * Turns a target's route-generation flag on or off from the time-based classification of a
 * StateTracker kept on that target's state. targetRouteRequest creates and attaches a tracker the
 * first time a state lacks one, asks it to classify the request time, and changes the flag only
 * when the result disagrees with it. initialize stores a start value and an auto-start flag, and
 * each new tracker is given this controller.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteGenerationStateController;
import com.sellenia.positioning.derivative.dveroute.facade.RouteTargetState;

import org.apache.log4j.Logger;

public class RouteGenerationController implements RouteGenerationStateController { 
    
    private static Logger logger = Logger.getLogger("com.sellenia.positioning.derivative.dveroute.routegenerationcontroller");
    
    final RouteGenerationConfig owner;
    
    long startValue;
    
    boolean autoStart;

    public RouteGenerationController(RouteGenerationConfig owner) {
        this.owner = owner;
    }
    
    @Override
    public void initialize(int startValue, boolean autoStart) {
        this.startValue = startValue;
        this.autoStart = autoStart;
    }
    
    @Override
    public void targetRouteRequest(long target, long time,
            RouteTargetState state) {
        // The cast assumes every state passed in is a TargetRouteContext; any other implementation
        // throws ClassCastException here.
        TargetRouteContext routeContext = (TargetRouteContext) state;
        StateTracker stateTracker = routeContext.getPath();

        // lazily attach a tracker to the target state
        if (stateTracker==null) {
            // Because the tracker is stored on the context, later requests for the same target
            // reuse it.
            stateTracker = new StateTracker(this);
            routeContext.setPath(stateTracker);
        }
        TriState classify = stateTracker.classify(time);
        boolean routeGenerationActive = state.isRouteGenerationActive();
        // The flag is written only on a change, so repeated ENABLED or DISABLED results neither
        // reset it nor log again.
        switch (classify) {
        case ENABLED:
            if (!routeGenerationActive) {
                if (RouteGenerationController.logger.isDebugEnabled()) {
                    RouteGenerationController.logger.debug("Target:" + target
                            + " Enabling route generation");
                }
                state.setRouteGenerationActive(true);
            }
            break;
        case DISABLED:
            if (routeGenerationActive) {
                if (RouteGenerationController.logger.isDebugEnabled()) {
                    RouteGenerationController.logger.debug("Target:" + target
                            + " Disabling route generation");
                }
                state.setRouteGenerationActive(false);
            }
            break;
        // Any other TriState value leaves the flag as it is.
        default:
            break;
        }
    }
}
