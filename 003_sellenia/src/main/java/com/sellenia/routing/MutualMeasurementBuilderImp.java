/*
 * Collects mutual signal scores and beliefs per positioning state, then turns the top-ranked
 * states into one timestamped set of quantity measurements. A round runs setWorkspace, setTime,
 * any number of addMutualSignalStrength calls, build, then reset. Reset sets the workspace to
 * null, so the next round must call setWorkspace again. Build ages each belief by the time since
 * that state's last estimate and writes it, with the match count, into the workspace's
 * QualityTracker.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.MutualMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityMeasurement;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningWorkspace;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;
import com.sellenia.util.collections.TopScores;

import java.util.HashMap;
import java.util.Random;

/**
 * Class for collecting a list of measurements into a {@link QuantityMeasurementSet}.
 * 
 */

public class MutualMeasurementBuilderImp implements MutualMeasurementBuilder {
	private PositioningCalculator quantityProvider;
	private QuantitySource settings;
	private PositioningWorkspace workspace;
	private TopScores topScores;
	private long time;
	/**
	 * Half-life in milliseconds used by build to age beliefs.
	 */
	private double decayTime = 15 * 1000;
	/**
	 * Belief per state, keyed by the same state object that topScores holds, so build can look it
	 * up from the ranked item.
	 */
	private HashMap mutualBeliefs;
	
    public MutualMeasurementBuilderImp(QuantitySource settings, PositioningCalculator q) {
		this.settings = settings;
		this.quantityProvider = q;
		this.topScores = new TopScores(settings.count());
		this.mutualBeliefs = new HashMap();
	}
	
	public void setWorkspace(PositioningWorkspace ctx) {
		workspace = ctx;
	}

	public void setHistoryBelief(double belief) {
		// The workspace from setWorkspace must be a PositioningWorkspaceImpl, or this cast throws
		// ClassCastException; the same holds in setQualityIndicatorSnapshot and build.
		PositioningWorkspaceImpl trackingWs = (PositioningWorkspaceImpl) workspace;
	    trackingWs.getSettings().setThreshold(belief);
	}
	
	public void setQualityIndicatorSnapshot(QualityIndicatorSnapshot snapshot) {		
		PositioningWorkspaceImpl tracking = (PositioningWorkspaceImpl) workspace;
		tracking.getSettings().setSnapshot(snapshot);
	}
	
	public void addMutualSignalStrength(double value, PositioningState state, double belief) {
		topScores.add(state, value);
		mutualBeliefs.put(state, new Double(belief));
	}

	private static int instances = 0;
	private Random random = new Random();
	
	public QuantityMeasurements build() {
		QualityTracker settings = ((PositioningWorkspaceImpl) workspace).getSettings();
		// The tracker decides how many measurements to build from the number of collected scores
		// and the time from setTime. This local settings hides the QuantitySource field, which is
		// reached below as this.settings.
		int size = settings.findSlot(topScores.size(), time);
		QuantityMeasurement[] measurements = new QuantityMeasurement[size];
		for (int i = 0; i < size; i++) {
			double score = topScores.getScore(i);
			TargetObjectState userBelief = (TargetObjectState) topScores.getItem(i);
			Double oBelief = (Double) mutualBeliefs.get(userBelief);
			if (oBelief == null)
				System.err.println("Mutual belief not set!!");
			
			TrackingListener lastUserEstimate = userBelief.getLastEstimate();
			double timeDiff = Math.abs(lastUserEstimate.getTimestamp() - time);
			// The belief halves for every decayTime ms between the last estimate and the build
			// time. For example, belief 0.8 with an estimate 30 000 ms old gives 0.8 × 0.5² = 0.2.
			// A missing belief counts as 0.
			double timeWeightedBelief = (oBelief != null ? oBelief.doubleValue() : 0) * Math.pow(0.5, timeDiff / decayTime);
			QuantityID quantityId = this.settings.getQuantityId(i);
			measurements[i] = new QuantityMeasurementImpl(quantityId, score);
			synchronized (userBelief) {
				// The state may be updated concurrently, so its data is collected under its lock.
				TaggedMapPoint[] sources = settings.getSourcesAt(i);
				settings.setSlot(i, quantityProvider.countMatches(lastUserEstimate, sources));
				settings.setValue(i, timeWeightedBelief);
			}
		}
		return new QuantityMeasurementSet(time, measurements);
	}
	
	public void reset() {
		topScores.reset();
		mutualBeliefs.clear();
		workspace = null;
		time = 0;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	public boolean timeHasBeenSet() {
		// Time 0 is the unset value that reset restores, so 0 or a negative time reads as not set.
		return time > 0;
	}

}
