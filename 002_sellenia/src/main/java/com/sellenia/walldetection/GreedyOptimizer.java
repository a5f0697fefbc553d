/*
 * Runs a greedy loop over named candidates: before each step it re-scores every pending candidate,
 * takes the highest-scoring one and asks it to assign itself. Successful candidates receive
 * consecutive ranks, skipped ones get none, and the first failed assignment stops the run with
 * false. init must be called before run because it creates the pending list and lets the evaluator
 * prepare.
 */
package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GreedyOptimizer<ID> implements GreedyAlgorithm<ID>, GreedyState {
    private static Logger log = Logger.getLogger("com.sellenia.greedy");

    GreedyContext context;
    private List<ID> pending;
    private Map<ID, Integer> ranks = new HashMap<>();
    private Map<ID, GreedyCandidate> candidates;
    GreedyEvaluator<ID> evaluator;
    private int nextRank = 0;
    private GreedyDebugger<ID> debugger = new GreedyDebugger<>();

    public GreedyOptimizer() {
    }

    public void init(Map<ID, GreedyCandidate> candidates, GreedyEvaluator<ID> evaluator, GreedyContext context) {
        this.candidates = candidates;
        this.evaluator = evaluator;
        this.context = context;
        pending = new ArrayList<>();
        for (ID id : candidates.keySet()) {
            pending.add(id);
        }
        this.evaluator.prepare(candidates, this, context);
    }

    public boolean run() {
        debugger.openProgressOutput();
        ranks.clear();
        nextRank = 0;
        // Pending is consumed as the loop goes and is not refilled, so after a completed run a
        // second run without init does nothing; ranks advance only on success, e.g. assigned,
        // skipped, assigned yields ranks 0 and 1.
        while (!pending.isEmpty()) {
            sortByPriority(pending);
            ID top = pending.remove(0);
            debugger.recordStep(top, pending.size(), nextRank);
            GreedyCandidate p = candidates.get(top);
            if (p.isSkipped()) {
                continue;
            }
            if (!p.tryAssign(this, context)) {
                log.warn("Greedy algorithm failed, stopping");
                return false;
            }
            p.setRank(nextRank);
            ranks.put(top, nextRank);
            ++nextRank;
        }
        return true;
    }

    private void sortByPriority(List<ID> ids) {
        for (ID id : ids) {
            evaluator.updateScore(id, this, context);
        }
        Collections.sort(ids, new ScoreComparator(this));
    }
}
