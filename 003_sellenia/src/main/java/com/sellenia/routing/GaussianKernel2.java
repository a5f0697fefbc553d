package com.sellenia.routing;

public class GaussianKernel2 implements DoubleFunction {
    private double mean;
    private double width;

    public GaussianKernel2(double mean, double width) {
        this.mean = mean;
        this.width = width;
    }


    /**
     * Unnormalized bell curve peaking at 1.0 at the mean. One width away gives exp(-1) ≈ 0.368.
     */
    @Override
    public double evaluate(double value) {
        double v = (value - mean) / width;
        return Math.exp(-v * v);
    }

}
