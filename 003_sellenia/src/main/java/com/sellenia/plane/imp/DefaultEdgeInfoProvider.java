package com.sellenia.plane.imp;

import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePropertiesListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Edge properties kept in memory, given edge by edge.
 */
public class DefaultEdgeInfoProvider implements EdgeInfoProvider {

    private final Map<Object, EdgeInfo> infoByEdge = new HashMap<Object, EdgeInfo>();

    private final CopyOnWriteArrayList<EdgePropertiesListener> listeners =
        new CopyOnWriteArrayList<EdgePropertiesListener>();

    /** Stores or replaces the properties of the edge and tells the listeners. */
    public void addEdge(EdgeInfo info) {
        synchronized (infoByEdge) {
            infoByEdge.put(info.getEdgeId(), info);
        }
        for (Iterator<EdgePropertiesListener> it = listeners.iterator(); it.hasNext();) {
            it.next().edgePropertiesUpdated(info.getEdgeId());
        }
    }

    public EdgeInfo getEdgeInfo(Object edgeId) {
        synchronized (infoByEdge) {
            return infoByEdge.get(edgeId);
        }
    }

    public double getEdgeAbsorption(Object edgeId) {
        EdgeInfo info = getEdgeInfo(edgeId);
        return info == null ? 0 : info.getAttenuation();
    }

    public double getEdgeWidth(Object edgeId) {
        EdgeInfo info = getEdgeInfo(edgeId);
        return info == null ? 0 : info.getWidth();
    }

    public void addEdgePropertiesListener(EdgePropertiesListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeEdgePropertiesListener(EdgePropertiesListener listener) {
        listeners.remove(listener);
    }
}
