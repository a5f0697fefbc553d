/*
 * Evaluates a DiscretizedCdf after multiplying the input by scale, returning 0 at or below zero
 * and 1 at or above one.
 */
package com.sellenia.routing;

public class ScaledBoundedCurve implements DoubleFunction
{
  private DiscretizedCdf curve;
  private double scale;

  public ScaledBoundedCurve(double middle, double limit)
  {
    this(middle, limit, 1.0d);
  }

  public ScaledBoundedCurve(double middle, double limit, double scale)
  {
    this.scale = scale;
    // For example, middle 0.5 and limit 0.8 give left 0.4 and a second argument of 0.4.
    double left = middle * limit;
    curve = new DiscretizedCdf(left, limit - left);
  }

  /**
   * @return the function value at the given position.
   */
  @Override
  public double evaluate(double p)
  {
    p *= scale;

    if (p <= 0.0d)
    {
      return 0.0d;
    }
    else if (p >= 1.0d)
    {
      return 1.0d;
    }
    else
    {
      return curve.cumulativeAt(p);
    }
  }

}
