/*
 * Pairs radios greedily by distance. addRadio records locations, and buildPairLocations builds a
 * complete graph weighted by the distance between every two radios. It then walks the edges from
 * shortest to longest and keeps an edge only when neither end is already paired, stopping once
 * maxPairCount pairs are chosen. The chosen pairs, the radios left without a partner and all
 * locations go into the returned PairLocations.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jgrapht.graph.SimpleWeightedGraph;

public class PairingBuilder {
	private static final Logger	logger												= Logger.getLogger(
			"com.sellenia.planning.hotspot.location.dual");
	private final SimpleWeightedGraph<RadioId, RadioPair>
												radioGraph;
	private final Map<RadioId, MapPoint>			radioLocations = new HashMap<>();
	private final int							maxPairCount;

	public PairingBuilder(int maxPairCount) {
		this.maxPairCount = maxPairCount;
		this.radioGraph = new SimpleWeightedGraph<>(RadioPair.class);
	}


	public PairingBuilder addRadio(RadioId radioID, MapPoint location) {
		radioLocations.put(radioID, location);
		return this;
	}


	public PairLocations buildPairLocations() {
		List<RadioId> toAdd = new ArrayList<>(radioLocations.keySet());
		Collections.shuffle(toAdd);
		toAdd.forEach(r -> radioGraph.addVertex(r));
		for(RadioId r1 : radioLocations.keySet())
		{
			MapPoint location1 = radioLocations.get(r1);
			for(RadioId r2 : radioLocations.keySet())
			{
				// SimpleWeightedGraph allows neither self-loops nor parallel edges, so self pairs
				// and reverse directions are skipped. Each unordered pair gets one edge, whose
				// source is the radio seen first in keySet order.
				if(r1.equals(r2) || radioGraph.containsEdge(r1, r2))
					continue;
				MapPoint location2 = radioLocations.get(r2);
				RadioPair pair = new RadioPair(r1, r2);
				radioGraph.addEdge(r1, r2, pair);
				double distance = location1.distance(location2);
				radioGraph.setEdgeWeight(pair, distance);
			}
		}
		
		List<RadioPair> edgesByWeight = new ArrayList<>(radioGraph.edgeSet());
		// RadioPair compares by edge weight, so this sorts the edges by ascending distance.
		Collections.sort(edgesByWeight);
		
		Set<RadioPair> selectedPairs = new HashSet<>();
		Set<RadioId> selectedRadios = new HashSet<>();
		// Guava's difference is a live view, so it shrinks as selectedRadios fills; it is copied
		// at the end to capture the radios that stayed unpaired.
		SetView<RadioId> noConnected = Sets.difference(new HashSet<>(radioLocations.keySet()), selectedRadios);
		ITERATE_EDGES: for(RadioPair edge : edgesByWeight)
		{
			// A maxPairCount of zero or less selects no pairs.
			if(selectedPairs.size() >= maxPairCount)
				break ITERATE_EDGES;
			RadioId s = radioGraph.getEdgeSource(edge);
			RadioId t = radioGraph.getEdgeTarget(edge);
			// A radio joins at most one pair. With A-B at 1 m, B-C at 2 m and C-D at 3 m, A-B is
			// taken, B-C is skipped and C-D is taken.
			boolean alreadyConnected = selectedRadios.contains(s) || selectedRadios.contains(t);
			if(!alreadyConnected)
			{
				selectedPairs.add(edge);
				selectedRadios.add(s);
				selectedRadios.add(t);
			}
		}
		return new PairLocations(selectedPairs, new HashSet<>(noConnected), radioLocations);
	}
}
