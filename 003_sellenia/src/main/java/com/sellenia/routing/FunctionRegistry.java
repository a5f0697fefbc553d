package com.sellenia.routing;

import java.util.HashMap;

public class FunctionRegistry implements ModelRepository {
    // Model functions by name
    private HashMap functions = new HashMap();

    private PositioningModelSetup evaluator;

    /**
     * Constructor receives an already loaded hash map and an evaluator
     */
    public FunctionRegistry(HashMap functions, PositioningModelSetup evaluator) {
        // The given map is kept as is, not copied, so the caller's later changes show through.
        this.functions = functions;
        this.evaluator = evaluator;
    }

    /**
     * Get a function from name, return null if not found
     */
    @Override
    public PositionFilter getModel(String key) {
        // Returns null for an unknown key. Values must be HypothesisFilter instances, or the cast
        // fails.
        return (PositionFilter) functions.get(key);
    }

    @Override
    public double computeScore(double weight, double weightNorm, double channel, double cost, double weightMax) {
        // Delegates to the evaluator with the arguments in the same order.
        return evaluator.computeProbability(weight, weightNorm, channel, cost, weightMax);
    }

    @Override
    public void reset() {
        evaluator.initializeAll();
    }

}
