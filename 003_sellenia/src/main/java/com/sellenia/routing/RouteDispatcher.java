/*
 * Queues confirmed route points in a DelayQueue, each wrapped in a DelayedRoutePoint that sets its
 * delay, and hands this dispatcher to a RoutePointDispatcherThread. initialize must run before
 * confirmRoutePoint and requestStop, because it creates and starts that worker. It also picks up a
 * coordinate system manager when the shared model service is floor based and wrappedMap is set.
 * Watchdogs track the input rate and count, and the queue size; resetWatchDogs zeroes them all.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.modelservice.ModelService;
import com.sellenia.monitor.OperationsPerSecondWatch;
import com.sellenia.monitor.WatchDog;
import com.sellenia.monitor.WatchDogObservable;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePointDispatcher;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/** Separate publishing step with a delay queue. */
public class RouteDispatcher implements ParametrizableObject, WatchDogObservable, RoutePointDispatcher
{

    /** Log sink. */
    static Logger LOG = Logger.getLogger("com.sellenia.positioning.derivative.dveroute.dispatch");

    /** Operations per second watchdog. */
    private OperationsPerSecondWatch inputRate = new OperationsPerSecondWatch("rd.inputpersec", 0, 1000, 1000, 2000);

    /** Operations per second watchdog. */
    OperationsPerSecondWatch outputRate = new OperationsPerSecondWatch("rd.outputpersec", 0, 1000, 1000, 2000);

    /** Watchdog tracks size of waiting queue. */
    WatchDog queueSize = new WatchDog("visible-rd.queuesize", 0, 1000, 1000, 2000);

    /** Input route watchdog. */
    private WatchDog inputCounter = new WatchDog("visible-rd.inputcounter", 0, 1000, 1000, 2000);

    /** Output route watchdog. */
    WatchDog outputCounter = new WatchDog("visible-rd.outputcounter", 0, 1000, 1000, 2000);

    /** All watchdogs. */
    private List watchDogs = Arrays.asList(new WatchDog[]
    { this.inputRate, this.outputRate, this.queueSize, this.inputCounter, this.outputCounter });

    /** Client notification. */
    List listeners = new ArrayList();

    /** Output coordinate systems, or null. */
    private CoordinateSystemManager coordinateSystems;

    /** Model description. */
    RouteGenerationSetup setup;

    /** Enqueued route points, non-null. */
    final DelayQueue pending;

    /** Publishing thread. */
    private RoutePointDispatcherThread worker;

    /** Construct. */
    public RouteDispatcher(RouteGenerationSetup setup)
    {
        this.pending = new DelayQueue();
        this.setup = setup;
    }

    /** Query factory setup. */
    public ObjectFactorySetup getFactorySetup()
    {
        return this.setup;
    }

    /** Start publisher. */
    public void initialize(ModelService shared, boolean wrappedMap)
    {
        // The worker is null until this runs, and requestStop depends on it.
        this.worker = new RoutePointDispatcherThread(this);

        // Output conversion is enabled only for a FloorBasedModelService with wrappedMap true;
        // otherwise points are queued unchanged.
        if (null != shared && shared instanceof FloorBasedModelService && wrappedMap)
        {
            this.coordinateSystems = ((FloorBasedModelService) shared).getCoordinateSystemManager();
        }
        else
        {
            this.coordinateSystems = null;
        }
        this.worker.start();
    }

    /**
     * The instance name is ignored.
     */
    public void initInstanceId(String newName)
    {
    }

    /** Follow points. */
    public void register(RouteListener newValue)
    {
        // Null listeners are ignored, and duplicates are kept because the list is a plain
        // ArrayList.
        if (null != newValue)
        {
            this.listeners.add(newValue);
        }
    }

    /** Stop following points. */
    public void unregister(RouteListener lopsided)
    {
        if (null != lopsided)
        {
            // remove deletes only the first matching occurrence of a listener registered more than
            // once.
            this.listeners.remove(lopsided);
        }
    }

    /** Shut down publisher. */
    public void requestStop()
    {
        this.worker.shutdown();
    }

    /** Enqueue point for delayed publishing. */
    public void confirmRoutePoint(RoutePoint snap, long now, Object user)
    {
        // Conversion applies only to a point with a non-negative map id, and the point is replaced
        // by the copy built from the converted map point.
        if (null != this.coordinateSystems && snap.getMapPoint().getMapId() >= 0)
        {
            snap = snap.copy(this.coordinateSystems.getMapPoint(snap.getMapPoint().getX(), snap.getMapPoint().getY(), 1.0,
                    snap.getMapPoint().getMapId()));
        }

        DelayedRoutePoint wrapper = new DelayedRoutePoint(this, now, snap, user);
        // The delay is computed here only for the debug message.
        long delay = wrapper.getDelay(TimeUnit.MILLISECONDS);
        if (LOG.isDebugEnabled())
        {
            LOG.debug("RoutePointDispatcher.confirmRoutePoint(" + now + "," + snap + " will delay " + delay + " ms");
        }

        // A DelayQueue is unbounded, so add never blocks the caller.
        this.pending.add(wrapper);

        this.inputRate.addOperation();
        this.inputCounter.updateValue(1);
        // resetWatchDogs later sets these counters back to 0.
        this.queueSize.updateValue(1);
    }

    /** Enumerate watchdogs. */
    public List getWatchDogs()
    {
        // The same fixed-size list from Arrays.asList is returned each time, so callers cannot add
        // or remove elements.
        return this.watchDogs;
    }

    /** Reset all watchdogs. */
    public void resetWatchDogs()
    {
        // Only the watchdogs are reset; the pending queue is not cleared, so queueSize can read 0
        // while points still wait.
        this.inputRate.resetOperations();
        this.outputRate.resetOperations();
        this.queueSize.setValue(0);
        this.inputCounter.setValue(0);
        this.outputCounter.setValue(0);
    }

}
