/*
 * Holds string identifiers for visualization kinds as implicitly public static final interface
 * constants. Field names often differ from their values, for example locationAccuracy is
 * "TestError" and scanCount is "propagatedSurveyData", so any string comparison uses the value.
 * Renaming a field is therefore invisible to such comparisons, while changing a value alters every
 * match against it.
 */
package com.sellenia.visualization.administration;

public interface Visualizations {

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
	
	String measuredInterference = "measuredInterference";

	String snr = "SNR";
	
	String dataRate = "DataRate";
	
	String strongestAP = "StrongestAP";
	
	String networkRequirements = "networkRequirements";
	
	String failReason = "failReason";
	
	String pingPacketLoss = "packetLoss";
	
	String pingRoundTripTime = "pingRoundTripTime";

	String greenFieldSupported = "greenFieldSupported";

	String channelBondingSupported = "channelBondingSupported";

	String associatedAPVisualization = "associatedAPVisualization";

	String maxThroughput = "maxThroughput";

	String uniformApplMediumUsage = "uniformApplMediumUsage";

	/**
	 * Shares a prefix with uniformApplMediumUsage, but the three strings are distinct, so a
	 * comparison on one never matches the others.
	 */
	String uniformApplMediumUsage_APLoad = "uniformApplMediumUsage_APLoad";

	String uniformApplMediumUsage_APInterference = "uniformApplMediumUsage_APInterference";

	String applicationRequirements = "applicationRequirements";

	String numberOfApplications = "numberOfApplications";
}
