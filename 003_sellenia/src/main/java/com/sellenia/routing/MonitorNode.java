/*
 * Node in a structure linked by parent and next references. It can expire at a given time, run a
 * monitor operation, unlink and clear.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.TargetMonitorOperation;

interface MonitorNode {

    public MonitorNode getParent();
    
    public MonitorNode getNext();
    public void setParent(MonitorNode parent);
    public void setNext(MonitorNode next);

    public void unlink();

    public boolean isExpired(long time);
    public void perform(TargetMonitorOperation operation);

    
    public void clear();
}
