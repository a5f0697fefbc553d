/*
 * Tracks one monitored operation as a node in a doubly linked list, holding its start time and
 * route context. perform hands both of these to a monitor operation. Expiry compares the time
 * since the last setLastTime call with the owner's window. clear marks the node done, and reset
 * marks it incomplete again.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.TargetMonitorOperation;

class TimedOperation implements MonitorNode, ConfigMarker {

    private final TargetRouteContext operationContext;
    private final long startTime;
    private long lastTime;
    private MonitorNode previous, next;

    private boolean done;


    final TimeWindowTargetMonitor owner;

    public TimedOperation(TimeWindowTargetMonitor owner, long start, TargetRouteContext ctx) {
        this.owner = owner;
        // A new node starts unlinked and incomplete.
        previous = next = null;
        done = false; // incomplete
        startTime = start;
        operationContext = ctx;
        reset();
    }


    public void reset() {
        done = false; // incomplete
    }

    @Override
    public void perform(TargetMonitorOperation op) {
        op.perform(startTime, operationContext);
    }

    public void setLastTime(long t) {
        lastTime = t;
    }

    @Override
    public boolean isExpired(long now) {
        // Example: with a 5000 ms window and lastTime 1000, now 6001 is expired but 6000 is not,
        // because the test is strictly greater than.
        if ( (now - lastTime) > owner.timeWindowMs ) return true;
        else return false;
    }

    /* (non-Javadoc)
     * @see com.sellenia.routing.MonitorNode#getParent()
     */
    @Override
    public MonitorNode getParent() {
        return previous;
    }
    /* (non-Javadoc)
     * @see com.sellenia.routing.MonitorNode#setParent(com.sellenia.routing.MonitorNode)
     */
    @Override
    public void setParent(MonitorNode b) {
        previous = b;
    }
    /* (non-Javadoc)
     * @see com.sellenia.routing.MonitorNode#getNext()
     */
    @Override
    public MonitorNode getNext() {
        return next;
    }
    /* (non-Javadoc)
     * @see com.sellenia.routing.MonitorNode#setNext(com.sellenia.routing.MonitorNode)
     */
    @Override
    public void setNext(MonitorNode a) {
        next = a;
    }
    /* (non-Javadoc)
     * @see com.sellenia.routing.MonitorNode#unlink()
     */
    @Override
    public void unlink() {
        // Unlinking drops only this node's own references; the neighbours' links to it stay as
        // they are.
        next = null;
        previous = null;
    }


    public boolean isDone() { return done; }
    
    /* (non-Javadoc)
     * @see com.sellenia.routing.MonitorNode#clear()
     */
    @Override
    public void clear() {
        done = true; // complete
    }
}
