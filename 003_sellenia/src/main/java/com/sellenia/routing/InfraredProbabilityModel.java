/*
 * Supplies log-scale scores for infrared observations against expected values, configured by
 * ObservationWeights. A missing expected value gives a fixed penalty. A missing observation gives
 * an optional quadratic penalty measured from -90. When both are present, a quadratic score on
 * their difference is used. Each result is logged at debug level, and the constructor logs the
 * three configuration settings once.
 */
package com.sellenia.routing;

import org.apache.log4j.Logger;

public class InfraredProbabilityModel implements ProbabilityFunctions {
	private static Logger LOG = Logger.getLogger("com.sellenia.possys.infrared");
	/**
	 * Natural log of one in a thousand, about -6.91.
	 */
	private static final double MISSING_LOG_PROBABILITY = Math.log(1e-3);
	private ObservationWeights config;

	public InfraredProbabilityModel(ObservationWeights config) {
		this.config = config;
		if (LOG.isDebugEnabled()) {
			LOG.debug("punishMissingObservation="
					+ config.punishMissing);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("punishMissingObservationImportance="
					+ config.punishMissingImportance);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("infraredImportance=" + config.infraredImportance);
		}
	}

	@Override
	public double cumulativeProbability(double arg0) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("getMissingFromCalibrationProbability(" + arg0 + ")="
					+ MISSING_LOG_PROBABILITY);
		}
		return MISSING_LOG_PROBABILITY;
	}

	@Override
	public double probabilityBetween(double arg0, double arg1) {
		double missingFromObservationLogProbability;
		if (Double.isNaN(arg0)) {
			missingFromObservationLogProbability = 0.0;
		} else if (config.punishMissing) {
			// -90 is a fixed reference level
			double diffZ = (-90.0 - arg0) / config.punishMissingImportance;
			missingFromObservationLogProbability = -Math.pow(diffZ, 2.0);
		} else {
			missingFromObservationLogProbability = 0.0;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("getMissingFromObservationProbability(" + arg0 + ","
					+ arg1 + ")="
					+ missingFromObservationLogProbability);
		}
		return missingFromObservationLogProbability;
	}

	@Override
	public double logProbabilityBetween(double arg0, double arg1) {
		double probability;
		if (Double.isNaN(arg0)) {
			// A missing first value returns the constant penalty whatever the second value is.
			probability = cumulativeProbability(arg1);
		} else if (Double.isNaN(arg1)) {
			probability = probabilityBetween(arg0, Double.NaN);
		} else {
			// E.g. -60 and -75 differ by 15, giving (−15/15)² and a score of -1. A gap of 30
			// scores -4.
			double diff = (arg1 - arg0) / 15.0;
			probability = -Math.pow(diff, 2.0);
		}
	
		if (LOG.isDebugEnabled()) {
			LOG.debug("getObservedValueProbability(" + arg0 + ","
					+ arg1 + ")=" + probability);
		}
		return probability;
	}

	@Override
	public double logCumulativeProbability(double arg0) {
		// Ignores its argument and returns the configured infrared importance.
		return config.infraredImportance;
	}
}
