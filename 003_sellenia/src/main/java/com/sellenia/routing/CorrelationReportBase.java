/*
 * Abstract base that adds only state, no behaviour, for correlation text reports. It holds hash
 * and sorted maps, a sorted set of pending keys, an enabled flag that starts true, a
 * ModelRouteStub resolver, a lastTimestamp starting at -1 and a logger in the correlation report
 * category. Subclasses and classes in this package reach these fields directly.
 */
package com.sellenia.routing;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public abstract class CorrelationReportBase extends AbstractTextReport {

    private static Logger logger = Logger.getLogger("com.sellenia.derivative.report.correlation");
    
    CorrelationState correlationState = new CorrelationState();
    HashMap sessionMap = new HashMap();
    TreeMap sortedValues = new TreeMap();
    TreeMap sortedIndex = new TreeMap();
    HashMap indexMap = new HashMap();
    
    protected TreeSet pendingKeys = new TreeSet();
    
    HashMap labelMap = new HashMap();
    HashMap countMap = new HashMap();
    
    protected boolean enabled = true;
    protected RoutingMarker resolver = new ModelRouteStub();
    
    protected long lastTimestamp = -1;
    
    protected HashMap resultMap = new HashMap();
    protected HashMap detailMap = new HashMap();
}
