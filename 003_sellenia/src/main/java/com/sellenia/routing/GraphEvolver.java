/*
 * Runs a loop that repeatedly locks a random link of a shared graph and applies one registered
 * move to it. Each move is chosen at random with probability proportional to its weight, then the
 * link is unlocked with the same track state. The loop runs until the graph stops running. Moves
 * are registered through addMove, which also keeps the running weight total.
 */
package com.sellenia.routing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class GraphEvolver implements Runnable {

    private TrellisLinkGraph graph;

    private Random random = new Random();

    ArrayList weightedMoves = new ArrayList();

    double totalWeight = 0;

    public GraphEvolver(TrellisLinkGraph graph) {
        super();
        this.graph = graph;
    }

    public void addMove(SegmentVisitor move, double weight) {
        weightedMoves.add(new SourceEntry(this, move, weight));
        totalWeight += weight;
    }

    public void run() {
        long swapCount = 0;
        long startDate = System.currentTimeMillis();
        RouteAccumulator trackState = graph.createTrackState();
        while (graph.isRunning()) {
            int rndVal = random.nextInt();
            // When no link is locked, the pass is skipped with nothing to unlock, and it does not
            // count toward swapCount.
            TopologyLink link1 = graph.lockRandomGraphLink(rndVal, 1000);
            if (link1 == null) {
                continue;
            }
            // Weighted pick example: with weights 1 and 3 (total 4) and a draw of 2.5, the draw is
            // 1.5 after the first move and -1.5 after the second, so the second move runs; it wins
            // 3 times in 4.
            double value = random.nextDouble() * totalWeight;
            // pick a move to perform.
            for (Iterator it = weightedMoves.iterator(); it.hasNext();) {
                SourceEntry wc = (SourceEntry) it.next();
                value -= wc.weight;
                if (value <= 0) {
                    wc.visitor.visit(link1, graph, trackState);
                    break;
                }
            }

            // release links.
            graph.unlockGraphLink(link1, trackState);

            // Every 100000 locked passes, prints the pass rate per second, using elapsed
            // milliseconds plus one so the division never hits zero.
            if (++swapCount % 100000 == 0) {
                int speed = (int) (swapCount * 1000 / (System
                        .currentTimeMillis()
                        - startDate + 1));
                System.err.println("Swaps: " + swapCount + " Speed: " + speed);
            }
        }
        System.err.println("Graph evolver " + Thread.currentThread().getName()
                + " died.");
    }
}
