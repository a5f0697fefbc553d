package com.sellenia.rssinormalization.conversion;

/**
 * Converts the signal strength a card reports (dBm) to the normalized scale, and back.
 */
public interface ConversionFunction {

  /** The normalized value of a reported signal strength in dBm. */
  Double convert(int signalStrength);

  /** The reported signal strength in dBm that gives the normalized value. */
  Integer reverse(double convertedValue);
}
