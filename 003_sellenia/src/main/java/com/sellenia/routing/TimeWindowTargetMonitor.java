/*
 * Tracks route targets in a TaskQueue workspace, keeping one TimedOperation per target state and
 * refreshing its time on each request. initialize reads timeWindowMs from the shell's factory
 * parameters, or uses 60000 ms when the shell is not parametrizable or no integer parameter of
 * that name exists. targetRouteRequest creates, recycles or re-enqueues the state's task, and
 * forEachFlaggedTarget hands the visitor to the queue.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;
import com.sellenia.factory.setup.FactoryParameter;
import com.sellenia.factory.setup.FactoryParameterInteger;
import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager;
import com.sellenia.positioning.derivative.dveroute.facade.RouteTargetMonitor;
import com.sellenia.positioning.derivative.dveroute.facade.RouteTargetState;
import com.sellenia.positioning.derivative.dveroute.facade.TargetMonitorOperation;
import com.sellenia.positioning.derivative.dveroute.facade.TargetMonitorWorkspace;

import java.util.List;

/** Accumulates detections based on timestamp instead of visitation pattern. */
public class TimeWindowTargetMonitor implements RouteTargetMonitor
{
    /** Discard window width. */
    long timeWindowMs;

    /** Construct. */
    public TimeWindowTargetMonitor()
    {
    }

    /** Read parameters form shell. */
    public void initialize(ReadOnlyRouteManager shell)
    {
        // The default is set first, so each call to initialize starts again from 60000.
        this.timeWindowMs = 60000;
        if (shell instanceof ParametrizableObject)
        {
            ObjectFactorySetup fs = ((ParametrizableObject) shell).getFactorySetup();
            List parameters = fs.getParameters();
            FactoryParameter e = AbstractObjectFactorySetup.getParameterByName(parameters, "timeWindowMs");
            // A parameter of that name that is not a FactoryParameterInteger is ignored and the
            // default stays.
            if (null != e && e instanceof FactoryParameterInteger)
            {
                this.timeWindowMs = ((FactoryParameterInteger) e).getValue();
            }
        }
    }

    /** New task queue. */
    public TargetMonitorWorkspace createWorkspace()
    {
        return new TaskQueue();
    }

    /** Implements RouteTargetMonitor. */
    public void targetRouteRequest(long outputInterval, long now, RouteTargetState state, TargetMonitorWorkspace _queue)
    {
        // The casts require a workspace from createWorkspace and a TargetRouteContext state; other
        // types raise ClassCastException.
        TaskQueue queue = (TaskQueue) _queue;
        TargetRouteContext s = (TargetRouteContext) state;
        // lastUpdate is stamped before any branch, so every request counts as an update.
        queue.lastUpdate = now;

        // Distinguish new from revisit.

        TimedOperation task = (TimedOperation) s.getRoute();
        queue.inputWatchDog.updateValue(1);

        // On the first request for a state, the task is created, stamped and enqueued, and then
        // stored in the state so later requests find it.
        if (null == task)
        {
            // Add new
            task = new TimedOperation(this, outputInterval, s);
            task.setLastTime(now);
            queue.enqueue(task);
            s.setRoute(task);
        }
        else if (task.isDone())
        {
            // Recycle finished task
            task.unlink();
            // A finished task is unlinked and reset, then reused with a new time instead of a new
            // object being allocated.
            task.reset();
            task.setLastTime(now);
            queue.enqueue(task);
        }
        else
        {
            // Reenqueue
            queue.remove(task);
            // Removing before enqueuing keeps the task from being held twice; this branch sets the
            // time after enqueueing, the other two before.
            queue.enqueue(task);
            task.setLastTime(now);
        }
    }

    /** Visit or notification forwarding. */
    public void forEachFlaggedTarget(TargetMonitorWorkspace _queue, TargetMonitorOperation visitor)
    {
        TaskQueue queue = (TaskQueue) _queue;
        // All traversal is left to runOperations on the queue.
        queue.runOperations(visitor);
    }

}
