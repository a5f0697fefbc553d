/*
 * Base for a propagation model that tracks wall polygons and turns them into attenuating cuts. The
 * constructor registers polygon and property listeners with both providers. onPolygonChanged,
 * onPolygonRemoved and onReset only note edge ids, and computeEdgeLoss applies the pending changes
 * lazily before delegating to computeBaseLoss. changedEdges is the one lock guarding both it and
 * cutsByEdge, and the cut hooks and computeBaseLoss run while it is held. sumCutDistances gives
 * subclasses the scaled and capped length of an edge inside a cut.
 */
package com.sellenia.routing;

import com.sellenia.debug.Debug;
import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonListener;
import com.sellenia.plane.EdgePolygonProvider;
import com.sellenia.plane.EdgePropertiesListener;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public abstract class WallAttenuationModel extends AbstractPropagationModel2 {
    private final EdgeInfoProvider edgeInfoProvider;
    private final EdgePolygonProvider edgePolygonProvider;

    private final EdgePolygonListener polygonListener = new PolygonEdgeForwarder(this);
    private final EdgePropertiesListener propertiesListener = new PolygonEdgeListener(this);

    /**
     * Edge ids whose polygon must be reread on the next computeEdgeLoss; also the monitor for
     * cutsByEdge.
     */
    public HashSet changedEdges = new HashSet();
    public HashMap cutsByEdge = new HashMap();
    private boolean wallsDumped = false;
    /**
     * Open only after a debug dump; while it is non-null, sumCutDistances prints every hit to it.
     */
    protected PrintStream cutsStream = null;

    private boolean debugDump = false;

    public WallAttenuationModel(Point position, EdgePolygonProvider edgePolygonProvider,
                                EdgeInfoProvider edgeInfoProvider) {
        super(position);
        this.edgePolygonProvider = edgePolygonProvider;
        this.edgeInfoProvider = edgeInfoProvider;
        edgePolygonProvider.addListener(polygonListener);
        edgeInfoProvider.addEdgePropertiesListener(propertiesListener);
    }

    protected abstract double computeBaseLoss(Edge edge, double distance,
                                              PropagationWorkspace workspace);


    /**
     * Hooks called from computeEdgeLoss while the changedEdges lock is held; the default does
     * nothing.
     */
    protected void onCutAdded(Object id, WeightedPolygon polygon) {
    }

    protected void onCutRemoved(Object id, WeightedPolygon polygon) {
    }

    protected void onCutChanged(Object id, WeightedPolygon polygon, WeightedPolygon newPolygon) {
    }

    protected void onRefresh() {
    }

    void onPolygonChanged(Object id) {
        synchronized (changedEdges) {
            changedEdges.add(id);
        }
        notifyListeners();
    }

    void onPolygonRemoved(Object id) {
        // The cut is only read here; removal happens in computeEdgeLoss, and listeners are
        // notified only when a cut existed.
        WeightedPolygon hull = null;
        synchronized (changedEdges) {
            hull = (WeightedPolygon)cutsByEdge.get(id);
            changedEdges.add(id);
        }
        if (hull != null) {
            notifyListeners();
        }
    }

    void onReset() {
        synchronized (changedEdges) {
            cutsByEdge.clear();
            changedEdges.clear();
        }
        // Both maps are cleared under the lock before subclasses refresh and listeners are told.
        onRefresh();
        notifyListeners();
    }


    @Override
    public double computeEdgeLoss(Edge edge, double quality,
                                  PropagationWorkspace workspace) {
        WeightedPolygon hull;
        synchronized (changedEdges) {
            // Each pending id is reread from the provider: a missing or invalid polygon drops its
            // cut, otherwise a fresh cut is built and the matching hook fires.
            if (!changedEdges.isEmpty()) {
                for (Object o : changedEdges) {
                    Polygon polygon = edgePolygonProvider.getEdgePolygon(o);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Polygon " + o + " updated: " + polygon);
                    }
                    if (polygon == null || !polygon.isOK()) {
                        hull = (WeightedPolygon)cutsByEdge.remove(o);
                        if (hull != null) {
                            onCutRemoved(o, hull);
                        }
                        continue;
                    }

                    double attenuation = edgeInfoProvider.getEdgeAbsorption(o);
                    double width = edgeInfoProvider.getEdgeWidth(o);

                    // The cut takes the edge's absorption and a width term of 2.5 times the edge
                    // width; e.g. width 0.2 gives 0.5.
                    hull = new WeightedPolygon(polygon, attenuation, 0.0, 2.5 * width);
                    WeightedPolygon old = (WeightedPolygon)cutsByEdge.put(o, hull);
                    if (old == null) {
                        onCutAdded(o, hull);
                    } else {
                        onCutChanged(o, old, hull);
                    }
                }
                // Clearing after the loop and resetting wallsDumped makes the next debug dump
                // reflect the new cuts.
                changedEdges.clear();
                wallsDumped = false;
            }

            if (debugDump) {
                if (!wallsDumped) {
                    if (cutsStream != null) {
                        cutsStream.close();
                    }
                    cutsStream = Debug.getPrintStream("cuts.txt");
                    PrintStream printStream = Debug.getPrintStream("walls.txt");
                    for (Iterator iter = cutsByEdge.values().iterator(); iter.hasNext();) {
                        Polygon polygon = (Polygon)iter.next();
                        polygon.print(printStream);
                    }
                    printStream.close();
                    wallsDumped = true;
                }
            }

            // Runs inside the lock, so the pending-change methods above wait until the base loss
            // is done.
            return computeBaseLoss(edge, quality, workspace);
        }
    }

    double sumCutDistances(WeightedPolygon polygon, Edge edge,
                               PropagationWorkspace workspace) {
        double result = 0;

        // Each hit's span is the difference of its two end distances from the edge start; e.g.
        // ends at 2.0 and 2.3 add 0.3 before scaling.
        Edge[] hits = polygon.getCuts(edge);
        if (hits != null && hits.length > 0) {
            for (int i = 0; i < hits.length; i++) {
                Edge hit = hits[i];
                // Zero-length or invalid hits add nothing.
                if (hit.length() == 0 || !hit.isOK()) {
                    continue;
                }
                if (cutsStream != null) {
                    hit.printXY( cutsStream);
                }
                double distance = hit.getBegin().distance(edge.getBegin());
                double distance2 = hit.getEnd().distance(edge.getBegin());
                // A hit with an end exactly at the edge start, distance 0, is left out.
                if (distance > 0 && distance2 > 0) {
                    result += Math.abs(distance2 - distance);
                }
            }
        }
        result *= distanceFactor;

        // A positive attenuation caps the result, e.g. a cap of 5 with a sum of 7 returns 5 and
        // marks the workspace; zero or less means no cap.
        double maxAttenuation = polygon.getAttenuation();
        if (maxAttenuation > 0 && maxAttenuation < result) {
            result = maxAttenuation;
            if (workspace != null) {
                workspace.markMaxCutExceeded();
            }
        }
        return result;
    }

}
