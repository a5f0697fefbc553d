/*
 * Collects the monitoring watch dogs for a route manager and two of its components into one list.
 * The constructor only takes the components: the primary from the setup's state and the secondary
 * from the manager's slot finder options. initInstanceId creates five watch dogs named with the
 * instance identifier, registers them, and then does the same for each component. It must run
 * before resetWatchDogs, because the five watch fields stay null until then.
 */
package com.sellenia.routing;

import com.sellenia.monitor.OperationsPerSecondWatch;
import com.sellenia.monitor.WatchDog;

import java.util.Arrays;

/**
 * Group of watch dogs of a route manager and its components.
 */
class WatchDogGroup extends RouteIterationBase
implements RouteWorkspace
{
    /**
     * Watch dog for input operations per second
     */
    OperationsPerSecondWatch inputPerSecondWatch;

    /**
     * Watch dog for output operations per second
     */
    OperationsPerSecondWatch outputPerSecondWatch;

    /**
     * Watch dog counting input scans
     */
    WatchDog inputScanCounter;

    /**
     * Created in initInstanceId and reset to zero by resetWatchDogs, like the other counters.
     */
    WatchDog outputPointCounter;

    WatchDog filteredPointCounter;

    private ObservableTuner primaryComponent = null;

    ObservableWatchDog secondaryComponent;

    final XYTopologyRouteManager owner;

    public WatchDogGroup(XYTopologyRouteManager routeManager, ComponentSetup setup) {
        owner = routeManager;
        primaryComponent = setup.getState();
        // The secondary component comes from the route manager's slot finder, not from the setup.
        secondaryComponent = routeManager.slotFinder.getOptions();
    }

    @Override
    public void initInstanceId(String instanceIdentifier) {
        super.initInstanceId(instanceIdentifier);
        
        inputPerSecondWatch = new OperationsPerSecondWatch("rm.inputpersec" + instanceIdentifier, 0, 1000, 1000, 2000);
        outputPerSecondWatch = new OperationsPerSecondWatch("rm.outputpersec" + instanceIdentifier, 0, 1000, 1000, 2000);
        inputScanCounter = new WatchDog("visible-rm.inputscancounter" + instanceIdentifier, 0, 1000, 1000, 2000);
        outputPointCounter = new WatchDog("visible-rm.outputpointcounter" + instanceIdentifier, 0, 1000, 1000, 2000);
        filteredPointCounter = new WatchDog("rm.outputfilteredpointcounter" + instanceIdentifier, 0, 1000, 1000, 2000);

        // The group's own five watch dogs are registered first, then the secondary component's,
        // then the primary component's.
        getWatchDogs().addAll(Arrays.asList( new WatchDog[] {
          inputPerSecondWatch, 
          outputPerSecondWatch, 
          inputScanCounter, 
          outputPointCounter, 
          filteredPointCounter
          }));

        // Each component receives the same instance identifier. Its watch dogs are added only
        // after its own initInstanceId call.
        secondaryComponent.initInstanceId(instanceIdentifier);
        getWatchDogs().addAll(secondaryComponent.getWatchDogs());

        primaryComponent.initInstanceId(instanceIdentifier);
        getWatchDogs().addAll(primaryComponent.getWatchDogs());
    }

    @Override
    public void resetWatchDogs() {
        // Rate watches clear their operation counts, and plain counters are set to zero. Both
        // components are then reset in the same order in which they were initialized.
        super.resetWatchDogs();
        
        // Reset accumulators
        inputPerSecondWatch.resetOperations();
        outputPerSecondWatch.resetOperations();
        
        // Reset counters
        inputScanCounter.setValue(0);
        outputPointCounter.setValue(0);
        filteredPointCounter.setValue(0);

        secondaryComponent.resetWatchDogs();
        primaryComponent.resetWatchDogs();
    }

    /**
     * The route network is the primary component taken from the setup state.
     */
    @Override
    public ObservableTuner getRouteNetwork() {
        return primaryComponent;
    }

}
