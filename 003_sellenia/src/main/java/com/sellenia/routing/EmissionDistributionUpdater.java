/*
 * Builds a normalized prior over states from the movement profile indexed by the context's slot
 * count. A speed read from the slot map at the newest sample's timestamp selects between two ways
 * of filling the prior. If no profile applies or all weights are zero, the result falls back to a
 * uniform distribution.
 */
package com.sellenia.routing;

import java.util.Arrays;

public class EmissionDistributionUpdater implements TwoArrayPriorInitializer {
    MovementProfile[] emissionModels;
    SearchGrid[] transitionModels;

    public EmissionDistributionUpdater(MovementProfile[] emmissionProbabilities,
            SearchGrid[] model) {
        this.emissionModels = emmissionProbabilities;
        this.transitionModels = model;
    }

    public void evaluate(double[] priorProbabilities,
            double[] probabilitiesEstimate, SampleHistory params,
            BeliefSearchState state) {
        Arrays.fill(probabilitiesEstimate, 0.8f);
        // A negative slot count means no profile can be chosen, so the prior becomes uniform and
        // the estimate keeps its 0.8 fill.
        int slotCount = ContextAccessors.getSlotCount(state);
        if (slotCount < 0) {
            Arrays.fill(priorProbabilities, 1.0 / priorProbabilities.length);
            return;
        }
        double speed = 0.5;
        TimeSeries2 slotmap = ContextAccessors.getSlotMap(state);
        if (slotmap != null) {
            // wrapIndex(windowSize - 1) maps the last window position into the circular sample
            // history, giving the newest sample's timestamp.
            speed = slotmap.valueAt(params.getTimestamp(state.wrapIndex(
                    state.getWindowSize() - 1)));
        }
        // 0.5 is the default when there is no slot map. A map value of exactly 0.5 also takes this
        // path instead of computeStateWeights.
        if (speed == 0.5) {
            emissionModels[slotCount].fillStateSpeeds(priorProbabilities);
        } else {
            emissionModels[slotCount].computeStateWeights(speed,
                    priorProbabilities);
        }
        double sum = 0.0;
        for (int i = 0; i < priorProbabilities.length; i++) {
            sum += priorProbabilities[i];
        }
        // A zero sum makes the prior uniform, e.g. 4 states gives 0.25 each. Otherwise each entry
        // is divided by the sum, so [1, 3] becomes [0.25, 0.75].
        if (sum == 0) {
            Arrays.fill(priorProbabilities, 1.0 / priorProbabilities.length);
        } else {
            for (int i = 0; i < priorProbabilities.length; i++) {
                priorProbabilities[i] /= sum;
            }
        }
    }
}
