/*
 * Adapts slot-event recording onto a TrellisLinkGraph. Recorded events become target-link
 * constraints and snapshots wrap a fresh track state of the graph. Current time, transition model
 * and flush calls pass straight through to the graph.
 */
package com.sellenia.routing;

public class EvolverAdapter implements SlotEventRecorder {

    private TrellisLinkGraph evolver;

    public EvolverAdapter(TrellisLinkGraph evolver) {
        this.evolver = evolver;
    }

    public void recordEvent(long timestamp, long delta_t,
            IdentityRegistry value, SlotFunction slot,
            RouteEventMarker linkCtx) {
        // Wraps the delay, registry and slot into one entry, which serves as the framed
        // measurement.
        IdentifiedEntry entity = new IdentifiedEntry(delta_t, value, slot);
        addTargetLink(timestamp, delta_t, entity, linkCtx);
    }

    public void addTargetLink(long timestamp, long delta_t,
            DataMarker framedMeasurement, RouteEventMarker lastLinkCtx) {
        // The marker must come from getSnapshot; any other RouteEventMarker fails this cast with a
        // ClassCastException. recordAt casts it the same way.
        ContextBinding linkContext = (ContextBinding) lastLinkCtx;
        evolver.addTargetLinkConstraint(timestamp, delta_t,
                framedMeasurement, linkContext.monitor);
    }

    /**
     * Each call creates a new track state, so every snapshot carries its own monitor.
     */
    public RouteEventMarker getSnapshot() {
        return new ContextBinding(this, evolver.createTrackState());
    }

    public void recordAt(long timestamp, RouteEventMarker linkCtx) {
        evolver.setCurrentTime(timestamp, ((ContextBinding) linkCtx).monitor);
    }

    public void attach(TransitionFunction model) {
        evolver.setTransitionModel(model);
    }

    public void flush() {
        evolver.flush();
    }

}
