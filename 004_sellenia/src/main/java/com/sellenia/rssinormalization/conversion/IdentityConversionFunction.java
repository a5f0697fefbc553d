package com.sellenia.rssinormalization.conversion;

/**
 * Leaves signal strengths as they are.
 */
public class IdentityConversionFunction implements ConversionFunction {

  public static final IdentityConversionFunction INSTANCE = new IdentityConversionFunction();

  @Override
  public Double convert(int signalStrength) {
    return Double.valueOf(signalStrength);
  }

  @Override
  public Integer reverse(double convertedValue) {
    return Integer.valueOf((int) Math.round(convertedValue));
  }

  @Override
  public String toString() {
    return "IdentityConversionFunction";
  }
}
