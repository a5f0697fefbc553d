/*
 * Splits the nodes of a component graph into connected layers and reports whether more than one
 * exists. createSolution wraps the context, node state and cost options in a LayerBuilder, and
 * isValid runs a worklist flood fill over it. Unreached nodes sit in frontier and nodes waiting to
 * be expanded sit in visited. Each time visited drains, the collected nodes become one layer and
 * nextFrontier supplies the next seed.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Connected component extractor for a dual graph using the provided topology context.
 *
 * @param <MetaData> State attached to each node.
 * @param <Cost> Edge cost type.
 */
public class DefaultGraphSolver<MetaData, Cost> implements CostOptimizer<MetaData, Cost>
{
    private final ReversibleGraph context;
    private SingleTaskProgressListener progressListener = SingleTaskProgressListener.NULL;

    public DefaultGraphSolver(final ReversibleGraph context)
    {
        this.context = context;
    }

    @Override
    public void setProgressListener(final SingleTaskProgressListener listener)
    {
        progressListener = listener;
    }

    @Override
    public LayeredSets<MetaData, Cost> createSolution(final DoubleVector<MetaData> state,
        final ClusterSolverOptions<MetaData, Cost> costs)
    {
        return new LayerBuilder<MetaData, Cost>(context, state, costs);
    }

    @Override
    public boolean isValid(final LayeredSets<MetaData, Cost> groups)
    {
        final ComponentGraph topology = context.getTopology();
        if (topology.getNodeCount() == 0)
            return false;

        // The cast means isValid only works on a LayerBuilder, such as the one createSolution
        // returns. reset and collectVertices refill the builder before the first seed is queued.
        final LayerBuilder<MetaData, Cost> solution = (LayerBuilder<MetaData, Cost>) groups;
        solution.reset();
        solution.collectVertices();
        solution.visited.add(solution.nextFrontier());

        Set<GraphNode> component = new HashSet<GraphNode>();
        // The progress base is the unreached count after seeding. With 4 nodes, once one has been
        // expanded current is 1 and progress is 25.0.
        final double total = solution.frontier.size();
        progressListener.taskStarted();

        for (;;) {
            final GraphNode next = pickNextNode(solution);
            if (next == null) {
                // The set is copied into the layer because the same set is cleared and reused for
                // the next layer.
                if (!component.isEmpty()) {
                    solution.layers.add(new HashSet<GraphNode>(component));
                    component.clear();
                }

                if (solution.frontier.isEmpty())
                    break;

                solution.visited.add(solution.nextFrontier());
                final double current = total - solution.frontier.size();
                final double progress = 100.0 * current / total;
                progressListener.taskProgress(progress);
            }
            else {
                component.add(next);
                relaxNeighbors(next, topology.getEdges(next.getId()), solution);
                final double current = total - solution.frontier.size();
                final double progress = 100.0 * current / total;
                progressListener.taskProgress(progress);
            }
        }

        progressListener.taskCompleted();
        // True only when at least two layers were found, so the nodes do not form one piece under
        // the cost checks.
        return solution.layers.size() > 1;
    }

    private GraphNode pickNextNode(final LayerBuilder<MetaData, Cost> options)
    {
        if (!options.visited.isEmpty())
            return options.visited.iterator().next();

        return null;
    }

    private void relaxNeighbors(final GraphNode current, final ComponentGraphEdge[] outgoing,
        final LayerBuilder<MetaData, Cost> options)
    {
        // Removing the node from both sets marks it expanded, so it can never be queued or picked
        // again.
        options.frontier.remove(current);
        options.visited.remove(current);

        for (int i = 0; i < outgoing.length; i++) {
            final GraphNode neighbor = outgoing[i].getTarget();
            // Only neighbors still in the frontier are considered. A fresh checker judges that
            // neighbor's own state. A violated check leaves the neighbor out of this layer, but it
            // stays in the frontier for a later seed.
            if (options.frontier.contains(neighbor)) {
                final ConstraintChecker<MetaData, Cost> checker = options.costs.createChecker();
                checker.accept(options.nodes.get(neighbor.getId()));
                if (!checker.isViolated())
                    options.visited.add(neighbor);
            }
        }
    }
}
