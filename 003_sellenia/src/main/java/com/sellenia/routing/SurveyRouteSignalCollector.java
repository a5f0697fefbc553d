/*
 * Turns signal-statistics summaries recorded along one survey route into per-slot RouteSample
 * hypotheses and sends each to the registered listeners. onSignalStatistics moves the route
 * browser to the summary time, finds the map point there, and resolves it to a zone if one is
 * found and valid, otherwise to a rail. In active mode it passes itself as the SlotWeightSetter to
 * the topology's neighbour-slot walk; otherwise it weights a single slot with 1.0. setSlotWeight
 * fills the builder's shared fuzzyLookup with the summary values for that slot, loads them into a
 * cached RouteSample and delivers it to each listener through execute. The summary set in
 * onSignalStatistics is what setSlotWeight reads, so the two must run in that order.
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

class SurveyRouteSignalCollector implements SlotWeightSetter,Closure
{
    long surveyGlobalId;
    short localSurveyId;
    ConcurrentlyModifiableCollection listeners;

    SurveyRouteBrowser routeBrowser;
    private ModelProvider railNeighborhood;
    private EstimateSource zoneNeighborhood;
    /**
     * A cached sample owned by the builder, so listeners receive a reused object, not a fresh
     * copy.
     */
    private RouteSample currentSlotState;
    private long summaryTime;
    private SignalStatistics signalStatistics;
    /**
     * Set to true in the constructor, so each summary's maximum is used rather than its average.
     */
    private boolean useMaximum;
    final PositioningModelBuilder outer;


    public SurveyRouteSignalCollector(PositioningModelBuilder outer, long globalId)
    {
        this.outer = outer;
        listeners = new ConcurrentlyModifiableCollection();
        useMaximum = true;
        surveyGlobalId = globalId;
        SurveyModel model = outer.surveyModelService.getSurveyByGlobalId(globalId);
        // The survey's local ID is stamped on every sample this collector produces.
        localSurveyId = model.getLocalId();
        routeBrowser = model.getRoute().createBrowser();
        // Neighbourhood objects are fetched once and reused for every lookup; validity is checked
        // after each lookup on the same object passed to it.
        railNeighborhood = outer.slotMapper.getSettings().getContext();
        zoneNeighborhood = outer.slotMapper.getSnapshot().getParameters();
    }


    public void addListener(HypothesisListener listener) { listeners.add(listener); }

    public void removeListener(HypothesisListener listener) {
        listeners.remove(listener);
    }

    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    public void onSignalStatistics(SignalStatistics summary) {
        signalStatistics = summary;
        summaryTime = summary.getSummaryTime();
        routeBrowser.moveTo(summaryTime);
        MapPoint p = routeBrowser.getCurrentMapPoint();
        if (p==null) return;
        // zones take precedence over rails
        ZoneLocation zoneLocation = outer.slotMapper.getSnapshot().createModel(p,zoneNeighborhood);
        // A zone match wins; the rail lookup is tried only when no valid zone is found.
        if (zoneLocation!=null && zoneNeighborhood.isValid())
        {
            if (outer.active)
                outer.topology.forEachNeighborSlot(zoneLocation,this);
            else {
                int zoneSlotID = outer.topology.getZoneSlotID(zoneLocation);
                if (zoneSlotID>=0) setSlotWeight(outer.topology.getSlot(zoneSlotID),1.0);
            }
        } else {
            RailLocation2 railLocation = outer.slotMapper.getSettings()
                .resolve(p,railNeighborhood);
            if (railLocation!=null && railNeighborhood.isValid())
            {
                if (outer.active)
                    outer.topology.forEachNeighborSlot(railLocation,this);
                else {
                    int slotID = outer.topology.getRailSlotID(railLocation);
                    // Passive mode gives the single matching slot full belief, 1.0.
                    setSlotWeight(outer.topology.getSlot(slotID),1.0);
                }
            }
        }
    }
    @Override
    public void setSlotWeight(Slot slot, double belief)
    {

        double maxScan = 0;
        int slotID = slot.getID();
        // fuzzyLookup lives on the builder and is cleared per slot, so each call sees only this
        // slot's values.
        outer.fuzzyLookup.clear();
        SignalValueSummary[] summaries = signalStatistics.getSignalStrengthSummaries();
        for (int j=0; j<summaries.length; j++) {
    	    QuantityID term = null;
    	    if (summaries[j].hasLogicalSignalSourceId())
    	    {
    		    // A logical source ID takes precedence; the physical ID is used only when no
    		    // logical one is present.
    		    long lssid = summaries[j].getLogicalSignalSourceId();
    		    term = outer.signalSupport.getQuantityByLogicalSignalSourceId(lssid);
    	    } else if (summaries[j].hasPhysicalSignalSourceId()) {
    		    long pssid = summaries[j].getPhysicalSignalSourceId();
    		    term = outer.signalSupport.getQuantityByPhysicalSignalSourceId(pssid);
    	    }
    	    if (term==null) continue;
    	    // Maps the quantity to its index within this slot's own quantity list.
    	    Integer intID = (Integer) outer.quantityIndexBySlot[slotID].get(term.getIdNumber());
    	    if (intID==null)
    	    {
    	        // Quantities unknown to the slot are dropped, except in debug mode, where they are
    	        // appended with the next free index.
    	        if (!outer.debugMode) continue;

    	        intID = outer.quantityCountBySlot[slotID]++;
    	        outer.quantityIdsBySlot[slotID].add(intID,term);
    	        outer.quantityIndexBySlot[slotID].put(term.getIdNumber(),intID);
    	    }
            float v = (useMaximum) ? summaries[j].getMaximum() : summaries[j].getAverage();
    	    // Scan count is taken before the NaN check, so summaries with a NaN value still count
    	    // toward maxScan.
    	    maxScan = Math.max(maxScan,summaries[j].getScanCount());
            if (Float.isNaN(v)) continue;
    	    outer.fuzzyLookup.storeValue(intID,v,summaries[j].getObservationCount());
        }
        // The cached sample is chosen by the slot's quantity count, so it is sized for that many
        // quantities.
        currentSlotState = outer.cachedStates[outer.quantityCountBySlot[slotID]];

        currentSlotState.setSlot(slotID);
        currentSlotState.setTime(summaryTime);
        currentSlotState.setSid(localSurveyId);
        currentSlotState.setBelief((float) belief);
        // reset is called after slot, time, survey and belief are set and before the sample values
        // are written.
        currentSlotState.reset();
        currentSlotState.setSampleValue((float) maxScan);

        for (int j=0; j<outer.fuzzyLookup.getMarkedCount(); j++)
        {
            int termIndex = outer.fuzzyLookup.getMarked(j);
            double value = outer.fuzzyLookup.getValue(termIndex);
            double sampleBelief = outer.fuzzyLookup.getBelief(termIndex);
            // Values are cast to short, which drops any fractional part.
            currentSlotState.setSample(termIndex,(short) value,(float) sampleBelief);
        }
        // Each listener receives currentSlotState through execute.
        listeners.forEachElement(this);
    }


    /**
     * Closure callback that hands the current slot sample to one listener.
     */
    public void execute(Object listener) {
        ((HypothesisListener) listener).onHypothesis(currentSlotState);
    }
}
