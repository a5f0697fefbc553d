/*
 * Holds the radios planned for one frequency band, each under a newly generated RadioId with a
 * mutable location and an optional planning-area id. Radios are created with addRadio, moved with
 * setRadioLocation, and read back through forEachRadio, which passes each radio's id, area id and
 * location to a visitor.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.wifi.FrequencyBand;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class BandRadios {
	
	private final Map<RadioId, RadioState> radioStates = new HashMap<>();
	private final FrequencyBand 						frequencyBand;

	BandRadios(FrequencyBand frequencyBand, BandRadioRegistry bandRadioRegistry) {
		this.frequencyBand = frequencyBand;
	}

	public FrequencyBand getFrequencyBand() {
		return frequencyBand;
	}

	public int getRadioCount() {
		return radioStates.size();
	}

	public void forEachRadio(RadioVisitor visitor) {
		// Visiting order follows HashMap iteration, not the order in which radios were added.
		radioStates.forEach((radioID, radioState) ->
		{
			visitor.visit(radioID, radioState.planningAreaId, radioState.location);
		});
	}

	public void setRadioLocation(RadioId radioId, MapPoint location) {
		RadioState state = radioStates.get(radioId);
		// Only ids returned by addRadio on this same instance are accepted; any other id throws.
		if(state == null)
			throw new IllegalArgumentException("No radio found for " + radioId);
		state.location = location;
	}

	public RadioId addRadio(MapPoint location, Optional<Integer> planningAreaId) {
		// Every call creates a new id, so adding the same location twice yields two separate
		// radios.
		RadioId radioId = newRadioId();
		radioStates.put(radioId, new RadioState(location, planningAreaId));
		return radioId;
	}

	private RadioId newRadioId()
	{
		return new RadioId();
	}

	public void dump(PrintStream stream) {
		// Writes nothing
	}

}
