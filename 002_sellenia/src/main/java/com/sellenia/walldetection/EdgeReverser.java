/*
 * Decides which edge pairs of a reversible graph's topology to keep by testing each pair in cost
 * order. solve first requires every edge and its reverse to have equal cost and picks one
 * representative per pair. It sorts the representatives and builds a feasibility check over a
 * store where every edge holds the constructor's fixed metadata. Pairs the check rejects are
 * recorded in the state and get their own data values back in that store.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EdgeReverser<MetaData, Cost> implements EdgeReversalSolver<MetaData, Cost>
{
    private final ReversibleGraph source;
    private SingleTaskProgressListener progressListener = SingleTaskProgressListener.NULL;
    private final MetaData metaData;

    public EdgeReverser(ReversibleGraph source, MetaData metaData)
    {
        this.source = source;
        this.metaData = metaData;
    }

    @Override
    public ReversalState createState()
    {
        return new ReversalStateImpl();
    }

    @Override
    public void solve(DoubleVector<MetaData> data, ClusterSolverOptions<MetaData, Cost> options,
        ReversalState reversalState)
    {
        this.progressListener.taskStarted();

        // Requires a state from createState; any other ReversalState implementation fails this
        // cast.
        ReversalStateImpl state = (ReversalStateImpl) reversalState;
        ComponentGraph top = this.source.getTopology();

        state.clear();

        // Indexed by edge index; the loop below fills every slot with the fixed metadata before
        // the feasibility check is built.
        DoubleVector<MetaData> feasibilityValues = new ArrayIndexedStore<>(top.getEdgeCount());

        List<ComponentGraphEdge> halfEdges = new ArrayList<ComponentGraphEdge>();
        Set<ComponentGraphEdge> visited = new HashSet<ComponentGraphEdge>();
        for (int ix = 0; ix < top.getEdgeCount(); ++ix)
        {
            ComponentGraphEdge edge = top.getEdge(ix);
            feasibilityValues.set(edge.getIndex(), this.metaData);
            ComponentGraphEdge otherEdge = this.source.getReverse(edge);
            // Both directions must compare equal, because only one of them is sorted and tested
            // for the pair.
            int compareResult = this.compareCost(data, options, edge, otherEdge);
            if (compareResult != 0)
            {
                throw new IllegalArgumentException("Cost for edge and reverse edge must be the same");
            }
            else if (!visited.contains(otherEdge))
            {
                halfEdges.add(edge);
                visited.add(edge);
            }
        }
        Collections.sort(halfEdges, new CostComparator(this, data, options));
        FeasibilityBuilder builder = new FeasibilityBuilder();
        builder.setGraph(top);
        ReversalFeasibility feasibility = builder.create(feasibilityValues, options);

        double count = halfEdges.size();
        double index = 0;
        for (ComponentGraphEdge edge : halfEdges)
        {
            feasibility.reset();
            ComponentGraphEdge otherEdge = this.source.getReverse(edge);
            feasibilityValues.set(edge.getIndex(), this.metaData);
            feasibilityValues.set(otherEdge.getIndex(), this.metaData);
            // If the pair cannot be replaced, keep it and restore its original values
            if (!feasibility.canReverse(edge.getIndex(), edge.getTarget()))
            {
                // Both directions are recorded, so the state holds whole pairs.
                state.addHalfEdge(edge);
                state.addHalfEdge(otherEdge);
                MetaData ev = data.get(edge.getIndex());
                MetaData ov = data.get(otherEdge.getIndex());
                feasibilityValues.set(edge.getIndex(), ev);
                feasibilityValues.set(otherEdge.getIndex(), ov);
            }

            index = index + 1;
            // Percent done: with 4 pairs this reports 25, 50, 75 and 100.
            this.progressListener.taskProgress(100 * index / count);
        }

        this.progressListener.taskCompleted();
    }

    /**
     * Wraps each edge's data value in a fresh checker from the options and returns the first
     * checker compared to the second. CostComparator also uses this for sorting.
     */
    int compareCost(DoubleVector<MetaData> data, ClusterSolverOptions<MetaData, Cost> options, ComponentGraphEdge e1,
        ComponentGraphEdge e2)
    {
        ConstraintChecker<MetaData, Cost> c1 = options.createChecker();
        c1.add(data.get(e1.getIndex()));
        ConstraintChecker<MetaData, Cost> c2 = options.createChecker();
        c2.add(data.get(e2.getIndex()));
        return c1.compareTo(c2);
    }
}
