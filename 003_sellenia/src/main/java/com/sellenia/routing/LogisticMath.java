package com.sellenia.routing;

import com.sellenia.math.util.BasicMathUtils;

public class LogisticMath extends BasicMathUtils {

    /**
     * Sigmoid function. <P> The steepness function defines how "quickly" the
     * function increases from 0.0 to 1.0. A small value means slow transition, a
     * large value, a transition towards step function.
     *
     * @param value     Value to weight
     * @param steepness Steepness of the Sigmoid function.
     * @return Weighted value
     */
    public static double sigmoid(double value, double steepness) {
        // Value 0 always gives 0.5, whatever the steepness.
        return 1.0 / (1.0 + Math.exp(-(value * steepness)));
    }

    /**
     * Clamps a into [l, u], e.g. limit(7, 0, 5) = 5. If l exceeds u, the result is l.
     */
    public static double limit(double a, double l, double u) {
        return Math.max(l, Math.min(u, a));
    }
}
