package com.sellenia.coverage;

import com.sellenia.routing.EstimatorModel;
import com.sellenia.routing.ValueSetter;

import com.sellenia.routing.IndexedItems;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.positioning.target.imp.MeasurementDeviceInfoImp;
import com.sellenia.positioning.target.imp.TargetObjectInfoImp;
import com.sellenia.positioning.util.StringID;
import com.sellenia.util.collections.TopScores;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/** HypothesisScorer compares, for each record offered by the slot source,
 * the average score of an expected set of quantities with the average score
 * of a competing set. The ratio "hypScore / (hypScore + otherScore)" is
 * tested against a limit to decide whether a record counts as a match.
 */
public class HypothesisScorer {    
	private QuantityService         quantityService;
	private EstimatorModel        quantityModel;
	private double                  threshold;
	private boolean				    stopOnFirstMatch;
	private Logger                  logger = Logger.getLogger("com.sellenia.positioning.visualization");
	private DiscreteTopology        topology;
	private AccuracyEvent           slotSource;
	/**
	 * This one target info has no measurement devices and is shared by every prepare call, so all
	 * records are scored with the same model.
	 */
	private TargetObjectInfo defaultTargetInfo = new TargetObjectInfoImp(new StringID("foo"), new MeasurementDeviceInfoImp[0]);
	
	public HypothesisScorer(AccuracyEvent slotSource, double threshold, boolean stopOnFirstMatch) {
		this.slotSource = slotSource;
		this.threshold = threshold;
		this.stopOnFirstMatch = stopOnFirstMatch;
	}

	public void setup(EstimatorModel quantityModel, 
			QuantityService quantityService,
			DiscreteTopology topology) {
		this.quantityModel = quantityModel;
		this.quantityService = quantityService;
		this.topology = topology;
	}

	private TargetObjectInfo defaultTargetInfo() {
		return defaultTargetInfo;
	}

	public double sumScores(LinkedList ids, IndexedItems itemFilter, ValueSetter qind) {
		double sum = 0;
		// Every element must be an Integer. Each score is taken with 0 as the second argument,
		// whatever the record.
		for (Integer id : (LinkedList<Integer>) ids) {
			int mac = id;
			sum += quantityModel.getMeanValue(mac, 0, qind);
		}
		return sum;
	}
	
	/** Return the fraction of tested records whose hypothesis ratio plus 0.1
	 * stays below 0.5, or NaN if nothing was tested. Returns 1 at the first
	 * such record when stopOnFirstMatch is set.
	 */
	public double hypothesisRatio(LinkedList expected, LinkedList has, QuantityIDSet qids, ValueSetter qind) {
		if (expected != null && has != null) {
            int top = 10;
			TopScores better = new TopScores(Math.min(top, expected.size()));
			TopScores worse = new TopScores(Math.min(top, has.size()));
	
			double goodLocations = 0;
			double testedLocations = 0;
			for (Integer id : (LinkedList<Integer>) expected) {
				int mac = id;
				Iterator it = slotSource.slotIterator(mac);
				while (it.hasNext()) {
					IndexedItems itemFilter = (IndexedItems) it.next();
					// sumScores never reads the record. The record reaches the scores only through
					// this call, so it must come before both sums.
					quantityModel.prepare(itemFilter, qids, quantityModel.getTargetEstimate(defaultTargetInfo()), qind);
					double hypothesisRatio = sumScores(expected, itemFilter, qind)/expected.size();
					// An empty "has" list divides 0 by 0 and gives NaN. The test below is then
					// false and the record counts as tested but not good.
					double worseRatio = (sumScores(has, itemFilter, qind)/has.size()+hypothesisRatio);
					// This is ratio < 0.4. For example, a hypothesis average of 2 and a competing
					// average of 4 give 2 / 6 = 0.333, and 0.433 < 0.5 counts as good.
					if((hypothesisRatio/worseRatio+0.1)<0.5) {
						goodLocations++;      
						if (stopOnFirstMatch) {
							return 1;
						}
					} 
					// An early return skips this count, so the result is then 1, not a fraction.
					testedLocations++;
				}
			}
			if (testedLocations == 0) {
				return Double.NaN;
			} else {
				return goodLocations / testedLocations;
			}
		} else {
			return Double.NaN;
		}
	}

	/** Return true once the number of records whose hypothesis ratio is below
	 * the threshold, divided by maxLocationCount, exceeds percentileMark, or
	 * at the first such record when stopOnFirstMatch is set.
	 */
	public boolean exceedsRatio(LinkedList expected, LinkedList has, QuantityIDSet qids, ValueSetter qind, double percentileMark, double maxLocationCount) {
		// A non-positive maxLocationCount returns false without reading any records.
		if (expected != null && has != null && !(maxLocationCount <= 0)) {		

			double goodLocations = 0;			
			for (Integer id : (LinkedList<Integer>) expected) {
				int mac = id;
				Iterator it = slotSource.slotIterator(mac);
				while (it.hasNext()) {
					IndexedItems itemFilter = (IndexedItems) it.next();
					quantityModel.prepare(itemFilter, qids, quantityModel.getTargetEstimate(defaultTargetInfo()), qind);
					double hypothesisRatio = sumScores(expected, itemFilter, qind)/expected.size();
					double worseRatio = (sumScores(has, itemFilter, qind)/has.size()+hypothesisRatio);
					// Unlike hypothesisRatio, this uses the configured threshold directly and adds
					// no offset.
					if((hypothesisRatio/worseRatio)<threshold) {
						goodLocations++;      
						if (stopOnFirstMatch) {
							return true;
						}
					}
					// This is checked after every record, so the scan can stop early. With
					// maxLocationCount 20 and percentileMark 0.25, the sixth good record gives 0.3
					// and returns true.
					double coverageMark = goodLocations/maxLocationCount;
					if (coverageMark > percentileMark) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	
	public void setSlotSource(AccuracyEvent slotSource) {
		this.slotSource = slotSource;
	}
}
