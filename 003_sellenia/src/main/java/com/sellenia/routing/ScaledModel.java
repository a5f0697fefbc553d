package com.sellenia.routing;

/**
 * Model that evaluates a {@link CumulativeDistribution cumulative distribution model}
 * at ( scale * argument). Non-positive arguments are always mapped to zero.
 */
public class ScaledModel implements DoubleFunction
{
    private CumulativeDistribution model;
    private double scale;

    public ScaledModel(double upperBound, double scatter)
    {
        // A scale of 1 evaluates the distribution at the argument itself.
        this(upperBound, scatter, 1d);
    }
    public ScaledModel(double upperBound, double scatter, double scale)
    {
        this.scale = scale;
        // The distribution receives upperBound times scatter, so 10 and 0.5 give 5.
        model = new CumulativeDistribution(upperBound*scatter, scatter);
    }
    /**
     * @param x
     * @return model.cumulativeAt(x*scale) or 0 if x <= 0
     */
    @Override
    public double evaluate(double x)
    {
        if (x <= 0) return 0d;
        return model.cumulativeAt(x*scale);
    }
}
