package com.sellenia.walldetection;

import com.sellenia.math.quality.QualityFunction;

import java.io.PrintStream;

/**
 * Writes the values of a quality function as gnuplot data ("x quality" lines).
 */
public final class QualityFunctionPlotter {

    private QualityFunctionPlotter() {
    }

    /**
     * @param from first value
     * @param to   last value (included when reached by the steps)
     * @param step distance of the values, must be positive
     */
    public static void plot(QualityFunction function, double from, double to, double step, PrintStream out) {
        if (!(step > 0d)) {
            throw new IllegalArgumentException("Step must be positive: " + step);
        }
        for (double x = from; x <= to + step * 1e-9; x += step) {
            out.println(x + "\t" + function.getQuality(x));
        }
        out.flush();
    }
}
