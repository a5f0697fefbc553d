/*
 * Forwards polygon edge events to a WallAttenuationModel. Added and updated edges both go to
 * onPolygonChanged, a removed edge goes to onPolygonRemoved and removal of all edges goes to
 * onReset, each after a debug log line on AbstractPropagationModel2's logger.
 */
package com.sellenia.routing;

import com.sellenia.plane.EdgePolygonListener;

/** Callback shim to invoke model operation. */
class PolygonEdgeForwarder implements EdgePolygonListener
{
    /** Model under construction. */
    final WallAttenuationModel owner;

    /** Construct for model. */
    PolygonEdgeForwarder(WallAttenuationModel owner)
    {
        this.owner = owner;
    }

    /** Invoke model. */
    public void edgeAdded(Object edge)
    {
        // The isDebugEnabled guard skips building the message string when debug logging is off.
        if (AbstractPropagationModel2.logger.isDebugEnabled())
        {
            AbstractPropagationModel2.logger.debug("PolygonPropagator.edgeAdded: " + edge);
        }
        this.owner.onPolygonChanged(edge);
    }

    /** Invoke model. */
    public void edgeUpdated(Object edge)
    {
        if (AbstractPropagationModel2.logger.isDebugEnabled())
        {
            AbstractPropagationModel2.logger.debug("PolygonPropagator.edgeUpdated: " + edge);
        }
        // An update is handled exactly like an addition.
        this.owner.onPolygonChanged(edge);
    }

    /** Invoke model. */
    public void edgeRemoved(Object edge)
    {
        if (AbstractPropagationModel2.logger.isDebugEnabled())
        {
            AbstractPropagationModel2.logger.debug("PolygonPropagator.edgeRemoved: " + edge);
        }
        this.owner.onPolygonRemoved(edge);
    }

    /** Invoke model. */
    public void allEdgesRemoved()
    {
        if (AbstractPropagationModel2.logger.isDebugEnabled())
        {
            AbstractPropagationModel2.logger.debug("PolygonPropagator.allEdgesRemoved");
        }
        // Removing all edges resets the model instead of removing the edges one at a time.
        this.owner.onReset();
    }
}
