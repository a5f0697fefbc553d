/*
 * Collects run-time statistics for a route component: six public histograms and a set of named
 * counters added to the inherited watch dog list. The constructor takes the signal processor from
 * the setup's getState and the path weight component from the context's slot finder options.
 * initInstanceId must be called before resetWatchDogs, since it creates the counters that
 * resetWatchDogs touches. Both methods also forward to the two components, so their counters are
 * gathered and reset together with this one's.
 */
package com.sellenia.routing;

import com.sellenia.math.CompactHistogram;
import com.sellenia.monitor.OperationsPerSecondWatch;
import com.sellenia.monitor.WatchDog;

import java.util.Arrays;

public class RouteMonitor extends RouteIterationBase
implements RouteWorkspace {

    public CompactHistogram inputScanHistogram = new CompactHistogram();
    public CompactHistogram outputPointHistogram = new CompactHistogram();
    public CompactHistogram outputFilteredHistogram = new CompactHistogram();
    public CompactHistogram updateRouteHistogram = new CompactHistogram();
    public CompactHistogram pathWeightHistogram = new CompactHistogram();
    public CompactHistogram pathWeightCacheHistogram = new CompactHistogram();

    /**
     * These watches and counters stay null until initInstanceId creates them.
     */
    OperationsPerSecondWatch inputPerSecond;
    private OperationsPerSecondWatch outputPerSecond;
    WatchDog visibleInputScanCounter;
    private WatchDog visibleOutputPointCounter;
    private WatchDog visibleOutputFilteredPointCounter;
    WatchDog updateRouteCounter;
    WatchDog pathWeightOpCounter;
    WatchDog pathWeightCacheCounter;
    WatchDog flushCounter;

    ObservableTuner signalProcessor = null;
    private SearchNode cache = null;
    public ObservableWatchDog pathWeightComponent;
    final IncrementalHypothesisRouteManager context;

    /**
     * context.slotFinder must already be set, since its options become pathWeightComponent here
     * and are used by both later methods.
     */
    public RouteMonitor( IncrementalHypothesisRouteManager context,
                         ComponentSetup setup ) {
        this.context = context;
        this.signalProcessor = setup.getState();
        this.pathWeightComponent = context.slotFinder.getOptions();

    }
    @Override
    public void initInstanceId(String instanceId){
        super.initInstanceId(instanceId);
        inputPerSecond = new OperationsPerSecondWatch("rm.inputpersec" + instanceId,
                                                      0, 1000, 1000, 2000);
        outputPerSecond = new OperationsPerSecondWatch("rm.outputpersec" + instanceId,
                                                       0, 1000, 1000, 2000);
        visibleInputScanCounter = new WatchDog("visible-rm.inputscancounter" + instanceId,
                                               0, 1000, 1000, 2000);
        visibleOutputPointCounter = new WatchDog("visible-rm.outputpointcounter" + instanceId,
                                                 0, 1000, 1000, 2000);
        visibleOutputFilteredPointCounter = new WatchDog("visible-rm.outputfilteredpointcounter" +
                instanceId,
                0, 1000, 1000, 2000);

        updateRouteCounter = new WatchDog("updateroutecounter" + instanceId,
                                          0, 1000, 1000, 2000);
        this.pathWeightOpCounter = new WatchDog("pathweightopercounter" + instanceId,
                0, 1000, 1000, 2000);
        this.pathWeightCacheCounter = new WatchDog("pathweightcachecounter" + instanceId,
                0, 1000, 1000, 2000);

        this.flushCounter = new WatchDog("rm.flushcounter" + instanceId, 0, 1000, 1000,
                                         2000);

        // The two OperationsPerSecondWatch fields go into a WatchDog array, so that type must be a
        // WatchDog.
        this.getWatchDogs().addAll(Arrays.asList(new WatchDog[]
                                                 {
                                                 inputPerSecond,
                                                 outputPerSecond,
                                                 this.visibleInputScanCounter,
                                                 this.visibleOutputPointCounter,
                                                 this.visibleOutputFilteredPointCounter,
                                                 this.updateRouteCounter,
                                                 this.flushCounter,
        }));

        this.getWatchDogs().add(pathWeightOpCounter);
        this.getWatchDogs().add(this.pathWeightCacheCounter);

        this.pathWeightComponent.initInstanceId( instanceId );
        this.getWatchDogs().addAll(this.pathWeightComponent.getWatchDogs());
        signalProcessor.initInstanceId(instanceId);
        this.getWatchDogs().addAll( signalProcessor.getWatchDogs() );
    }
    @Override
    public ObservableTuner getRouteNetwork() {
        // The route network handed out is the signal processor taken from the setup in the
        // constructor.
        return this.signalProcessor;
    }
    @Override
    public void resetWatchDogs() {
        // The inherited reset runs first. Rate watches are cleared with resetOperations and
        // counters are set back to 0, and then both components reset their own counters.
        super.resetWatchDogs();
        inputPerSecond.resetOperations();
        outputPerSecond.resetOperations();
        visibleInputScanCounter.setValue(0);
        this.visibleOutputPointCounter.setValue(0);
        this.visibleOutputFilteredPointCounter.setValue(0);
        this.updateRouteCounter.setValue(0);
        pathWeightComponent.resetWatchDogs();
        signalProcessor.resetWatchDogs();
        this.flushCounter.setValue(0);
    }
    public void onFlush(){

    }

}
