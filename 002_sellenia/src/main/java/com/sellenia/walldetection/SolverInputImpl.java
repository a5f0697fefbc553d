/*
 * Bundles a component graph, node positions and a handle map, and derives per-edge lengths from
 * them on demand.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

import java.util.Map;

/**
 * Container for immutable components of the solver input.
 *
 */
public class SolverInputImpl implements SolverInput
{
    private final ComponentGraph topology;
    private final DoubleVector<IDPoint> positions;
    private final Map<Integer, GraphNode> handleMap;
    
    public SolverInputImpl(final ComponentGraph topology,
                           final DoubleVector<IDPoint> positions,
                           final Map<Integer, GraphNode> handleMap)
    {
        this.topology = topology;
        this.positions = positions;
        this.handleMap = handleMap;
    }
    
    @Override
    public ComponentGraph getTopology()
    {
        return topology;
    }
    
    @Override
    public DoubleVector<IDPoint> getPositions()
    {
        return positions;
    }

    @Override
    public Map<Integer, GraphNode> getHandleMap()
    {
        return handleMap;
    }

    @Override
    public DoubleVector<Double> getDistances()
    {
        // A new store is built on each call, with one slot per edge of the topology. A graph with
        // no edges yields an empty store.
        final DoubleVector<Double> distances =
            new ArrayIndexedStore<Double>(topology.getEdgeCount());
        
        for (int i = 0; i < topology.getEdgeCount(); i++) {
            final ComponentGraphEdge edge = topology.getEdge(i);
            final GraphNode a = edge.getSource();
            final GraphNode b = edge.getTarget();
            // Slot i holds the distance between the positions found at the ids of edge i's source
            // and target. So positions must hold an entry for every node id that any edge uses.
            distances.set(i, Double.valueOf(positions.get(a.getId()).distance(positions.get(b.getId()))));
        }
        
        return distances;
    }
}
