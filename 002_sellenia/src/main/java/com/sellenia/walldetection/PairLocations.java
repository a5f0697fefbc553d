/*
 * Turns selected radio pairs into one map point per pair, the midpoint of the two radios'
 * locations, and hands each pair and its point to a consumer. A pair whose radios lie on different
 * maps is logged and skipped, and the remaining pairs are still processed. getRadios exposes the
 * extra radios given at construction read-only; PairingBuilder passes the radios it left unpaired.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.util.AveragePoint2D;
import com.sellenia.modelservice.MapPoint;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

public class PairLocations {

	private static final Logger	logger												= Logger.getLogger(
			"com.sellenia.planning.hotspot.location.dual");

	private final Set<RadioPair>		radioPairs;
	private final Map<RadioId, MapPoint>		radioLocations;
	private final Set<RadioId>			radios;


	/**
	 * The collections are stored as passed in, not copied.
	 */
	public PairLocations(Set<RadioPair> radioPairs, Set<RadioId> radios, Map<RadioId, MapPoint> radioLocations) {
		this.radioPairs = radioPairs;
		this.radios = radios;
		this.radioLocations = radioLocations;
	}

	
	public void forEachPairLocation(BiConsumer<RadioPair, MapPoint> consumer) {
		radioPairs.forEach(pair -> {
			try
			{
				consumer.accept(pair, averageLocation(
						radioLocations.get(pair.getFirstRadio()),
						radioLocations.get(pair.getSecondRadio())));
			}
			catch (IllegalArgumentException e)
			{
				logger.warn("Ingoring radio pair because of invalid location", e);
			}
		});
	}

	private MapPoint averageLocation(MapPoint p1, MapPoint p2) {
		if(p1.getMapId() != p2.getMapId())
			throw new IllegalArgumentException("Can't calculate avergae of points that are not in the same map p1:" + p1 + " p2:" + p2);
		long mapId = p1.getMapId();
		// Both points get weight 1, so the result is their midpoint: (0,0) and (4,2) give (2,1) on
		// the shared map.
		AveragePoint2D sum = new AveragePoint2D();
		sum.update(p1.getPoint2D(), 1);
		sum.update(p2.getPoint2D(), 1);
		return new MapPoint(mapId, sum.getPoint2D());
	}

	public Collection<RadioId> getRadios() {
		return Collections.unmodifiableCollection(radios);
	}
}
