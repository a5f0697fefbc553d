/*
 * For one survey, turns each signal statistics summary into a route sample for the slot or slots
 * where the survey route was at that summary's time, and passes the sample to every registered
 * HypothesisListener. processStatistics positions the route browser, matches the route point first
 * to a zone and otherwise to a rail location, and then either walks neighbor slots with this
 * object as the SlotWeightSetter or weights the single matched slot by 1.0. setSlotWeight maps
 * signal sources to per-slot quantity indexes in the owner's shared tables, gathers values in
 * owner.fuzzyLookup, and fills a reused sample that execute hands to each listener.
 * processStatistics must set signalStatistics and summaryTime before any setSlotWeight runs.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalValueSummary;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;

import org.apache.commons.collections.Closure;

class RouteSignalCollector implements SlotWeightSetter, Closure {
    long surveyGlobalId;
    short localSurveyId;
    ConcurrentlyModifiableCollection listeners;
    SurveyRouteBrowser routeBrowser;

    private ModelProvider railSelector;
    private EstimateSource zoneSelector;
    private RouteSample currentSample;
    private long summaryTime;
    private SignalStatistics signalStatistics;
    private boolean useMaximum;
    final StatisticsVectorStream owner;

    /**
     * Resolves the survey's local id and route browser once; the selectors from the slot graph are
     * reused for every summary.
     */
    public RouteSignalCollector (StatisticsVectorStream owner, long surveyId) {
        this.owner = owner;
        listeners = new ConcurrentlyModifiableCollection();
        // Not changed in this class, so summaries use each signal's maximum rather than its
        // average.
        useMaximum = true;
        surveyGlobalId = surveyId;
        SurveyModel survey = owner.surveyModelService.getSurveyByGlobalId(surveyId);
        localSurveyId = survey.getLocalId();
        routeBrowser = survey.getRoute().createBrowser();
        railSelector = owner.slotGraph.getSettings().getContext();
        zoneSelector = owner.slotGraph.getSnapshot().getParameters();
    }
	
	public void addListener(HypothesisListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HypothesisListener listener) {
        listeners.remove(listener);
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }
	
	public void processStatistics(SignalStatistics stats) {
		signalStatistics = stats;
		summaryTime = signalStatistics.getSummaryTime();
		// The browser is moved to the summary time before the point is read; with no point at that
		// time nothing is emitted.
		routeBrowser.moveTo(summaryTime);
		MapPoint onRoute = routeBrowser.getCurrentMapPoint();
			if (onRoute==null) {
			    return;
			}
			// A zone match is tried first, and a rail match is used only when the zone match is
			// null or the zone selector is not valid.
			ZoneLocation zoneMatch = owner.slotGraph.getSnapshot().createModel(onRoute, zoneSelector);
			if (zoneMatch != null && zoneSelector.isValid()) {
				if (owner.clipToRoute) {
					// With clipToRoute, this collector is handed to the topology as the
					// SlotWeightSetter for the neighbor slots.
					owner.topology.forEachNeighborSlot(zoneMatch, this);
				} else {
					// A negative id means no slot for the zone, and nothing is emitted.
					int slotID = owner.topology.getZoneSlotID(zoneMatch);
					if (slotID >= 0) {
					    setSlotWeight(owner.topology.getSlot(slotID),1.0);
					}
				}
			} else {
				RailLocation2 railMatch = owner.slotGraph.getSettings().resolve(onRoute, railSelector);
				if (railMatch != null && railSelector.isValid()) {
					if (owner.clipToRoute) {
						owner.topology.forEachNeighborSlot(railMatch, this);
					} else {
						int slotID = owner.topology.getRailSlotID(railMatch);
						setSlotWeight(owner.topology.getSlot(slotID),1.0);
					}
				}
		    }

	}

	/**
	 * Builds and broadcasts one sample for the slot; fuzzyLookup is cleared first, so the sample
	 * holds only this summary's values.
	 */
	@Override
	public void setSlotWeight (Slot slot, double lengthWeight) {
		int slotID = slot.getID();
	    owner.fuzzyLookup.clear();
	    double numScanGlobal = 0;

        SignalValueSummary[] signalStats = signalStatistics.getSignalStrengthSummaries();
        for (int i=0;i<signalStats.length;i++) {
            // A logical source id is preferred over a physical one; a summary with neither, or
            // with no known quantity, is skipped.
            QuantityID signalATID = null;
            if (signalStats [i].hasLogicalSignalSourceId()) {
                long lssid = signalStats [i].getLogicalSignalSourceId();
                signalATID = owner.signalStrengthSupport.getQuantityByLogicalSignalSourceId(lssid);
            } else if (signalStats[i].hasPhysicalSignalSourceId()) {
                long pssid = signalStats[i].getPhysicalSignalSourceId();
                signalATID = owner.signalStrengthSupport.getQuantityByPhysicalSignalSourceId(pssid);
            }
            if (signalATID != null) {
                // quantityIndexes[slot][quantity] is the quantity's position in that slot's list;
                // a negative value means it is not listed yet.
                int slotQuantIndex = owner.quantityIndexes[slotID][signalATID.getIdNumber()];
                if (slotQuantIndex<0) {
	                if (owner.skipSamples) {
	                    // Append it
	                    slotQuantIndex = owner.slotQuantityCounts[slotID]++;
	                    owner.slotQuantityIds[slotID][slotQuantIndex] = signalATID;
	                    // The index is stored as a short, so it must fit that range.
	                    owner.quantityIndexes[slotID][signalATID.getIdNumber()] = (short)slotQuantIndex;
	                } else {
	                    continue;
	                }
                }
                float signal = useMaximum ? signalStats[i].getMaximum() : signalStats[i].getAverage();
                // The largest scan count among accepted signals becomes the sample value; it is
                // updated even when the signal value is NaN.
                numScanGlobal = Math.max(numScanGlobal, (double)signalStats[i].getScanCount());
                if (!Float.isNaN(signal)) {
                    owner.fuzzyLookup.storeValue(slotQuantIndex,signal,signalStats[i].getObservationCount());
	            }
            }
	    }
	    // The entry is chosen by the slot's quantity count, for example slotEntries[4] for a slot
	    // with 4 quantities; the same object is overwritten on each call, and listeners get that
	    // object.
	    currentSample = owner.slotEntries[owner.slotQuantityCounts[slotID]];
	    currentSample.setSlot(slotID);
	    currentSample.setTime(summaryTime);
	    currentSample.setSid(localSurveyId);
	    currentSample.setBelief((float)lengthWeight);
	    currentSample.reset();

        currentSample.setSampleValue((float)numScanGlobal);
        for (int i=0;i<owner.fuzzyLookup.getMarkedCount();i++) {
	        int slotSigTableIndex = owner.fuzzyLookup.getMarked(i);
	        double value = owner.fuzzyLookup.getValue(slotSigTableIndex);
	        double belief = owner.fuzzyLookup.getBelief(slotSigTableIndex);
	        // Each marked value is truncated to short before it is stored.
	        currentSample.setSample(slotSigTableIndex, (short) value, (float) belief);
	    }
	    // forEachElement calls execute once per listener with the filled sample.
	    listeners.forEachElement(this);
	}
	
	/**
	 * Closure callback: casts each listener element and passes it the current sample.
	 */
	public void execute (Object obj) {
		((HypothesisListener)obj).onHypothesis(currentSample);
	}
	
}
