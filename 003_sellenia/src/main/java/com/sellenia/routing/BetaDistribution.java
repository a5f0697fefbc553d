package com.sellenia.routing;

public class BetaDistribution {
  
  private double normalization;
  private double alpha;
  private double beta;
  
  public BetaDistribution(double a, double b) {
    alpha = a;
    beta = b;
    updateNormalization();
  }
  
  /**
   * Computes normalization factor so that probabability integrates
   * to one in interval [0, 1].
   */
  public void updateNormalization() {
    normalization = Combiner.combine(alpha, beta);
  }
  
  public double density(double x) {
    // At x = 0 or 1 with an exponent below zero the power is infinite. For example, alpha 0.5 at x
    // = 0 gives infinity.
    return Math.pow(x, alpha - 1) * Math.pow(1 - x, beta - 1) / normalization;
  }
}
