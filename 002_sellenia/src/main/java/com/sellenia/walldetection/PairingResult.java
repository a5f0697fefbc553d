/*
 * Splits the edges of a bipartite matching into real pairs and unpaired radios. An edge whose
 * second radio is one of the given filler radios means its first radio got no real partner.
 * BandPairingBuilder passes its dummy radios, which it adds as the second end of their edges. Both
 * sets are exposed read-only, along with the band given.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.OrderedObjectPair;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class PairingResult {

	private final Set<RadioId>	unpairedRadios	= new HashSet<>();
	private final Set<OrderedObjectPair<RadioId>>	radioPairs		= new HashSet<>();
	private final FrequencyBand	frequencyBand;

	protected PairingResult(Set<RadioPair> matching, Set<RadioId> oddNumberedRadios,
			FrequencyBand frequencyBand) {
		this.frequencyBand = frequencyBand;
		matching.forEach(pair -> {
			RadioId first = pair.getFirstRadio();
			RadioId second = pair.getSecondRadio();
			// Matching edges are expected to list the real radio first, because only the second
			// end is checked against the fillers.
			if (oddNumberedRadios.contains(second))
				unpairedRadios.add(first);
			else
				radioPairs.add(new OrderedObjectPair<>(first, second));
		});
	}

	public Set<OrderedObjectPair<RadioId>> getRadioPairs() {
		return Collections.unmodifiableSet(radioPairs);
	}

	public Set<RadioId> getUnpairedRadios() {
		return Collections.unmodifiableSet(unpairedRadios);
	}

	public FrequencyBand getFrequencyBand() {
		return frequencyBand;
	}

}
