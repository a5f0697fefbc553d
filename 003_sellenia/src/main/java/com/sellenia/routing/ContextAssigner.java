/*
 * Gives every connected group of context-less topology slots its own generated context id, then
 * serves one map point per context. setUp first marks the slots whose context array is null or
 * empty. It then floods across slot links through those marked slots, one connected group per
 * pass, and stamps each group with the next id counting down from -2. After that it builds the
 * point table from the model's polygon regions. The three lookup methods only read that table, so
 * setUp must run before any of them, or contextPoints is still null.
 */
package com.sellenia.routing;

import com.sellenia.geometry.util.AveragePoint2D;
import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Point;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * A simple multi point source for topology assigned contexts.
 * <p>
 * Assigns each connected group of slots that lacks contexts
 * a generated negative context id.
 * </p>
 * 
 */
public class ContextAssigner implements MapPointSource {
    public static Logger LOG = Logger.getLogger("com.sellenia.positioning.model.topology.context");
    /**
     * Maps a boxed long context id to the MapPoint built for that region; it is filled by
     * buildContextPoints and left null until setUp runs.
     */
    private HashMap contextPoints;
    /**
     * Number of groups generated by the last setUp; size() reports it.
     */
    private int iterationCount = 0;
    /**
     * First generated id; later groups get -3, -4 and so on, and getVersion returns this constant.
     */
    private final long rootContextId = -2;
    private long currentContextId;
    
    @Override
    public void setUp(DiscreteTopology topology, ModelService model) {
        int count = topology.getSlotCount();
        Marker slotMarker = new Marker(count);
        Marker tempMarker = new Marker(count);
        for (int i = 0; i < count; ++i) {
            Slot slot = topology.getSlot(i);
            //slots without contexts get a generated context
            if (slot.getContexts() == null || slot.getContexts().length == 0) {
                slotMarker.setMark(i);
            }
        }
        long contextId = rootContextId;
        // Reset so that a repeated setUp counts only its own groups.
        iterationCount = 0;
        // Each pass removes one whole group from slotMarker, so the loop ends once every
        // context-less slot is stamped; three separate groups get -2, -3 and -4 and leave
        // iterationCount at 3.
        while( slotMarker.getMarkedCount() > 0) {
            floodFill(topology, slotMarker, tempMarker);
            markContext(topology, tempMarker, contextId);
            --contextId;
            ++iterationCount;
        }
        //compute a center point for each context region:
        buildContextPoints(model);
    }

    /**
     * Uses every polygon region in the model, not just the generated groups. Each vertex is fed
     * into an AveragePoint2D with weight 1.0, and the point is placed on the polygon's map id.
     */
    private void buildContextPoints(ModelService model) {
        contextPoints = new HashMap();
        for (Iterator polyIterator = model.allMapPolygonRegions(); polyIterator.hasNext();) {
            MapPolygonRegion element = (MapPolygonRegion)polyIterator.next();
            long contextId = element.getContextId();
            long mapId = element.getMapPolygon().getMapId();
            Point[] arr = element.getMapPolygon().getPolygon();
            AveragePoint2D averagePoint = new AveragePoint2D();
            for (int i = 0; i < arr.length; ++i) {
                averagePoint.update(arr[i].getX(), arr[i].getY(), 1.0);
                
            }
            MapPoint point = new MapPoint(mapId, averagePoint.getX(), averagePoint.getY());
            // A later region with the same context id replaces the earlier point.
            contextPoints.put(contextId, point);
            
        }
        
    }

    /**
     * Breadth-first fill from the lowest-indexed slot still marked in slotMarker, following links
     * only into slots that are still marked. Every visited slot moves from slotMarker to
     * tempMarker, so tempMarker ends up holding exactly one group.
     */
    private void floodFill(DiscreteTopology topology, Marker slotMarker, Marker tempMarker) {
        tempMarker.clear();
        // Called only while slotMarker has marks, so index 0 exists.
        int first = slotMarker.getMarked(0);
        LinkedList toDo = new LinkedList();
        toDo.add(Integer.valueOf(first));
        while (toDo.isEmpty() == false) {
            Integer front = (Integer)toDo.removeFirst();
            // A slot can be queued once per link that reaches it before it is processed; later
            // copies land here and are skipped.
            if (slotMarker.hasMark(front) == false)
                continue;
            SlotLink[] links = topology.getSlot(front).getLinks();
            if (links != null) {
                for (int i = 0; i < links.length; ++i) {
                    int slotNum = links[i].slot.getID();
                    if (slotMarker.hasMark(slotNum)) {
                        toDo.addLast(Integer.valueOf(slotNum));
                    }
                }
            }
            slotMarker.clearMark(front);
            tempMarker.setMark(front);
        }
    }

    private void markContext(DiscreteTopology topology, Marker tempMarker, long contextId) {
        currentContextId = contextId;
        for (int i = 0; i < tempMarker.getMarkedCount(); ++i) {
            Slot slot = topology.getSlot(tempMarker.getMarked(i));
            // Replaces the empty or null context array with a single-element array holding the
            // group's id.
            slot.setContexts(new long[] {contextId});
        }
        
    }

    @Override
    public MapPoint findPoint(long contextId, long timestamp) {
        // An unknown id only logs a warning; the HashMap lookup below then returns null.
        if (!contextPoints.containsKey(contextId)) {
            LOG.warn("enter point requested for non existing context, id:"+ contextId);
        }
        return (MapPoint)contextPoints.get(contextId);
    }

    @Override
    public MapPoint findNearestPoint(long contextId, long outArg) {
        // outArg is ignored; the answer is the same stored point that findPoint returns.
        if (!contextPoints.containsKey(contextId)) {
            LOG.warn("exit point requested for non existing context, id:"+ contextId);
        }
        return (MapPoint)contextPoints.get(contextId);
    }

    @Override
    public MapPoint getPoint(long contextId) {
        if (!contextPoints.containsKey(contextId)) {
            LOG.warn("point requested for non existing context, id:"+ contextId);
        }
        return (MapPoint)contextPoints.get(contextId);    }

    @Override
    public int size() {return iterationCount;}

    @Override
    public long getVersion() {return rootContextId;}

}
