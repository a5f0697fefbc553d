/*
 * Keeps one survey scan collector per survey scan ID, each holding the hypothesis listeners that
 * asked for that scan, and precomputes per-slot lookup tables for the topology. initialize must
 * run first. It builds a map from quantity ID number to that quantity's position in each slot's
 * list, one empty route sample for each possible list length, and a marker sized to the quantity
 * groups. bindMeasurementService registers every current collector in a fresh index and loads them
 * from the given service.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class EstimateCache implements SurveyDataManager {

    /**
     * Maps a scan ID to its collector; the map is raw, so keys are boxed longs and values must be
     * cast back.
     */
    private HashMap statesByTime = new HashMap();
    QuantityService quantityService;
    private SignalStrengthQuantitySupport signalSupport;
    SlotQuantitySource slotQuantities;
    RouteSample[] histograms;
    /**
     * Rows are slots and columns are quantity ID numbers; a cell holds that quantity's index in
     * the slot's list, or -1.
     */
    short[][] quantityIndexBySlot;
    DiscreteTopology topology;
    DiscreteTopologyLike slotFinder;
    SurveyModelService surveyModels;
    private Marker marker;
    boolean enabled = true;


    @Override
    public void initialize
            (DiscreteTopology topology,
             DiscreteTopologyLike slotFinder,
             SurveyModelService surveyModels,
             QuantityService quantityService,
             SlotQuantitySource slotQuantities) {

        this.topology = topology;
        this.slotFinder = slotFinder;
        this.quantityService = quantityService;
        this.signalSupport = quantityService.getSignalStrengthQuantitySupport();
        this.slotQuantities = slotQuantities;
        this.surveyModels = surveyModels;
        int maxQuantities = 0;
        this.quantityIndexBySlot = new short[topology.getSlotCount()][quantityService.getAllQuantitiesCount()];
        for (int i = 0; i < topology.getSlotCount(); i++) {
            Arrays.fill(quantityIndexBySlot[i], (short) -1); // -1 - missing indicator
            QuantityID[] qs = slotQuantities.getSlotQuantityIds(i);
            maxQuantities = Math.max(maxQuantities, qs.length);
            // For example, if slot 3 lists IDs numbered 7 and 2, row 3 gets 0 at column 7 and 1 at
            // column 2; each ID number must be below getAllQuantitiesCount, or the store throws.
            for (short j = 0; j < qs.length; j++) {
                quantityIndexBySlot[i][qs[j].getIdNumber()] = j;
            }
        }
        // One template for each quantity count from 0 up to the largest slot's count, so
        // histograms[n] holds arrays of length n.
        this.histograms = new RouteSample[maxQuantities + 1];
        for (int i = 0; i < histograms.length; i++) {
            histograms[i] = new RouteSample
                    ((short) -1, -1L, -1, 1.0f, new short[i], new float[i]);
        }
        marker = new Marker(quantityService.getQuantityGroupCount());
    }


    @Override
    public void addMeasurement(long surveyScanID, HypothesisListener listener) {
        SurveyScanCollector state = (SurveyScanCollector) statesByTime.get(surveyScanID);
        // The first listener for a scan ID creates its collector; later listeners join it.
        if (state == null) {
            state = new SurveyScanCollector(this, surveyScanID);
            statesByTime.put(surveyScanID, state);
        }
        state.addListener(listener);
    }

    @Override
    public void removeMeasurement(long surveyScanID, HypothesisListener listener) {
        SurveyScanCollector state = (SurveyScanCollector)
                statesByTime.get(surveyScanID);
        if (state != null) {
            state.removeListener(listener);
            // Drop a collector once its last listener leaves, so bindMeasurementService no longer
            // indexes it.
            if (!state.hasListeners()) {
                statesByTime.remove(surveyScanID);
            }
        }
    }

    @Override
    public void setActive(boolean active) {
        this.enabled = active;
    }

    @Override
    public void bindMeasurementService(SurveyMeasurementService service) {
        SurveyScanIndex index = new SurveyScanIndex();
        Iterator it = statesByTime.values().iterator();
        while (it.hasNext()) {
            SurveyScanCollector ssc = (SurveyScanCollector) it.next();
            index.addSample(ssc.surveyId, ssc);
        }
        index.load(service);
    }

    @Override
    public QuantityID getQuantityId(int slot, int dataId) {
        // dataId indexes the slot's own quantity list, the reverse lookup of quantityIndexBySlot.
        return slotQuantities.getSlotQuantityIds(slot)[dataId];
    }

    @Override
    public void setTesting(boolean testing) {
    }

    @Override
    public void addSurvey(HypothesisListener listener) {
        // Removes the given listener from every collector; unlike removeMeasurement, it leaves
        // collectors in the map even when they become empty.
        Iterator it = statesByTime.values().iterator();
        while (it.hasNext()) {
            SurveyScanCollector ssc = (SurveyScanCollector) it.next();
            ssc.removeListener(listener);
        }
    }

}
