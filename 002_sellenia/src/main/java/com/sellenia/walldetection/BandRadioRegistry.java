/*
 * Keeps one BandRadios container per frequency band and creates it on the first request, so
 * repeated calls for a band return the same instance. getBands gives a read-only view of the bands
 * requested so far.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BandRadioRegistry
{

	private final Map<FrequencyBand, BandRadios>
									radiosByBand	= new HashMap<>();

	public BandRadios getOrCreateBandRadios(FrequencyBand band)
	{
		BandRadios result = radiosByBand.get(band);
		if(result == null){
			result = new BandRadios(band, this);
			radiosByBand.put(band, result);
		}
		return result;
	}


	public Collection<FrequencyBand> getBands()
	{
		// The view is backed by the map, so bands created later also show up in a view obtained
		// earlier.
		return Collections.unmodifiableSet(radiosByBand.keySet());
	}

}
