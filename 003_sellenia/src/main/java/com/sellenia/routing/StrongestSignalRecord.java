package com.sellenia.routing;

import com.sellenia.modelservice.SignalStrengthMeasurement;

class StrongestSignalRecord {
	long startTime;
	long surveyId;
	long timestamp;
	double signalStrength;

	/**
	 * NaN signal strength makes the first update always take the measurement. The argument is
	 * stored as startTime.
	 */
	StrongestSignalRecord(long extent){
		signalStrength = Double.NaN;
		this.startTime = extent;
	}

	/**
	 * If signal strength is undefined (is Nan) or current measurement is
	 * higher, update the state record from the current measurement.
	 * @param measurement to be compared.
	 */
	public void update(SignalStrengthMeasurement measurement) {
		// Only a strictly greater value replaces the record, so ties keep the earlier measurement.
		if (Double.isNaN(signalStrength) ||
			measurement.getSignalStrength() > signalStrength) { 
			signalStrength = measurement.getSignalStrength();
			timestamp = measurement.getTimestamp().getTime();
			surveyId = measurement.getSurveyId();
		}
	}
}
