package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.wifi.FrequencyBand;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.jgrapht.alg.matching.KuhnMunkresMinimalWeightBipartitePerfectMatching;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * Pairs radios of two bands so that the summed distance between partners is minimal, using a
 * Kuhn-Munkres perfect matching.
 */
class BandPairingBuilder {

	private final SimpleWeightedGraph<RadioId, RadioPair>
												radioGraph;
	private final Map<FrequencyBand, Set<RadioId>>	radiosByBand	= new HashMap<>();
	private final Map<RadioId, MapPoint>			radioLocations	= new HashMap<>();

	protected BandPairingBuilder() {
		this.radioGraph = new SimpleWeightedGraph<>(RadioPair.class);
	}

	/**
	 * Radios whose band is not known are ignored entirely.
	 */
	public BandPairingBuilder addRadio(RadioId radioID, FrequencyBand band, MapPoint location) {
		if (band.isKnown()) {
			radioGraph.addVertex(radioID);
			radiosForBand(band).add(radioID);
			radioLocations.put(radioID, location);
		}
		return this;
	}

	private Set<RadioId> radiosForBand(FrequencyBand band) {
		Set<RadioId> result = radiosByBand.get(band);
		if (result == null) {
			result = new HashSet<>();
			radiosByBand.put(band, result);
		}
		return result;
	}

	/**
	 * Returns the internal map itself, not a copy.
	 */
	public Map<RadioId, MapPoint> getRadioLocations() {
		return radioLocations;
	}

	/**
	 * Needs at least two band entries after the fill below, or iterator.next() throws
	 * NoSuchElementException. Which two come first follows HashMap iteration order.
	 */
	public PairingResult buildPairingResult() {
		// Add missing entries in map for every known band that has no radios
		FrequencyBand.KNOWN_VALUES.forEach(m -> {
			Set<RadioId> radios = radiosByBand.get(m);
			if (radios == null || radios.isEmpty())
				radiosByBand.put(m, new HashSet<>());
		});
		
		// Only the first two entries in the map are compared against each other
		Iterator<Entry<FrequencyBand, Set<RadioId>>> iterator = radiosByBand.entrySet().iterator();
		Entry<FrequencyBand, Set<RadioId>> entry1 = iterator.next();
		Entry<FrequencyBand, Set<RadioId>> entry2 = iterator.next();
		Entry<FrequencyBand, Set<RadioId>> side1;
		Entry<FrequencyBand, Set<RadioId>> side2;
		
		// side1 is the side with most radios, side2 is the other side
		if(entry1.getValue().size() > entry2.getValue().size())
		{
			side1 = entry1;
			side2 = entry2;
		}
		else
		{
			side1 = entry2;
			side2 = entry1;
		}
		
		// Never negative: for 5 radios against 3 this is 2 placeholders.
		int missingRadios = side1.getValue().size() - side2.getValue().size();
		// This is the band of the smaller side, and it becomes the band of the result.
		FrequencyBand maxBand = side2.getKey();
		
		// add edges between existing radios
		side1.getValue().forEach(r1 ->
		{
			MapPoint location1 = radioLocations.get(r1);
			side2.getValue().forEach(r2 ->
			{
				MapPoint location2 = radioLocations.get(r2);
				RadioPair pair = new RadioPair(r1, r2);
				// Every side1 radio is joined to every side2 radio, so the bipartite graph is
				// complete.
				radioGraph.addEdge(r1, r2, pair);
				double distance = location1.distance(location2);
				radioGraph.setEdgeWeight(pair, distance);
			});
		});

		Set<RadioId> dummies = new HashSet<>();
		// Add "dummy" radios, so that both sides have the same amount of radios
		for (int i = 0; i < missingRadios; i++) {

			// add 'dummy' radio on side2
			RadioId dummy2 = new RadioId();
			// Placeholders have no location. Their zero weight means matching a side1 radio to one
			// adds no cost, so the radios hardest to place are the ones left unpaired.
			radioGraph.addVertex(dummy2);
			dummies.add(dummy2);

			// connect the dummy to radios on side 1
			side1.getValue().forEach(r1 -> {
				RadioPair radioPair = new RadioPair(r1, dummy2);
				radioGraph.addEdge(r1, dummy2, radioPair);
				radioGraph.setEdgeWeight(radioPair, 0);
			});

		}
		
		Set<RadioId> side2Complete = new HashSet<>();
		side2Complete.addAll(side2.getValue());
		side2Complete.addAll(dummies);
		// The perfect matching needs both partitions to be the same size; the placeholders make
		// them equal.
		KuhnMunkresMinimalWeightBipartitePerfectMatching<RadioId, RadioPair> matching = new KuhnMunkresMinimalWeightBipartitePerfectMatching<RadioId, RadioPair>(
				radioGraph, side1.getValue(), side2Complete);
		return new PairingResult(matching.getMatching().getEdges(), dummies, maxBand);
	}

}
