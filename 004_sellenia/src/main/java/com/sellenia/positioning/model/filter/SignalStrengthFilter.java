/*
 * Iterates over signal strength measurements, passing on only those between -100 and 0 inclusive
 * whose scan channel equals the channel listed for their logical source. The next match is always
 * fetched ahead of time, so hasNext just checks whether one is waiting.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.WlanAccessPointProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SignalStrengthFilter implements Iterator {

	/**
	 * @param measurements signal strength measurements to filter
	 * @param properties WLAN access point properties giving the channel of each logical source
	 */
	public SignalStrengthFilter(Iterator measurements, Iterator properties) {
		while (properties.hasNext()) {
			WlanAccessPointProperties p = (WlanAccessPointProperties) properties.next();
			channelBySourceId.put(p.getLogicalSignalSourceId(), p.getAccessPointChannel());
		}
		this.measurements = measurements;
		// Fetching the first match now makes hasNext correct before next is ever called.
		advance();
	}

	
	public boolean hasNext() {
		return nextMeasurement != null;
	}
	
	
	public SignalStrengthMeasurement next() {
		if (nextMeasurement == null)
			throw new NoSuchElementException();
		SignalStrengthMeasurement rv = nextMeasurement;
		advance();
		return rv;
	}


	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Skips ahead until a measurement passes or the input ends; for example, a reading of -60
	 * scanned on channel 6 passes when its source's channel is 6, while -101, or a source with no
	 * properties, is dropped.
	 */
	private void advance() {
		nextMeasurement = null;
		while (measurements.hasNext() && nextMeasurement == null) {
			SignalStrengthMeasurement m = (SignalStrengthMeasurement) measurements.next();
			if (m.getSignalStrength() < minSignal)
				continue;
			if (m.getSignalStrength() > maxSignal)
				continue;
			Integer channel = (Integer) channelBySourceId.get(m.getLogicalSignalSourceId()); 
			if (channel != null && m.getScanChannel() == channel.intValue()) {
				nextMeasurement = m;
			}
		}
	}
	
	

	SignalStrengthMeasurement nextMeasurement = null;
	Iterator measurements;
	HashMap channelBySourceId = new HashMap();
	private int minSignal = -100;
	private int maxSignal = 0;

}
