/*
 * Immutable value pairing a radio's frequency band with an optional planning-area id; toString
 * prints both fields.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

import java.util.Optional;

class DetachedRadioInfo {

	private final FrequencyBand							frequencyBand;
	private final Optional<Integer>						planningAreaId;

	public DetachedRadioInfo(FrequencyBand frequencyBand, Optional<Integer> planningAreaId) {
		this.frequencyBand = frequencyBand;
		this.planningAreaId = planningAreaId;
	}

	public FrequencyBand getFrequencyBand() {
		return frequencyBand;
	}

	public Optional<Integer> getPlanningAreaId() {
		return planningAreaId;
	}

	@Override
	public String toString() {
		return "DetachedRadioInfo [frequencyBand=" + frequencyBand + ", planningAreaId=" + planningAreaId + "]";
	}

}
