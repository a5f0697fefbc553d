/*
 * String keys naming each visualization. Several constant names differ from their values; for
 * example, locationAccuracy is "TestError" and locationCoverage is
 * "DominantSignalOverlapVisualization". Refer to the constant rather than retyping the string.
 */
package com.sellenia.visualization.administration;

/**
 * Constant names for all visualizations.
 *
 */
public interface Visualizations {

  /**
   * Interface fields are implicitly public static final, so these are compile-time constants
   * inlined into callers.
   */
  String supportedTechnology = "supportedTechnology";
  String locationAccuracy = "TestError";
  String zoneAccuracy = "TestZoneError";
  String scanCount = "propagatedSurveyData";
  String overlap = "propagatedSignalOverlapVisualisation";
  String qualityAverage = "QualityAverage";
  String mapError = "MapAccuracy";
  String signalSimilarity = "GlobalSimilarity";
  String zoneSimilarity = "GlobalZoneSimilarity";
  String locationCoverage = "DominantSignalOverlapVisualization";
  String error90 = "Error90";
  String maxError = "MaxError";
  String signalStrength = "PropagatedSignalStrength";
  String interference = "interference";
  String snr = "SNR";
  String dataRate = "DataRate";
  String strongestAP = "StrongestAP";
  String networkRequirements = "networkRequirements";
  String failReason = "failReason";
}
