/*
 * Builds per-slot quantity indexes from a topology and keeps one SurveyRouteSignalCollector per
 * survey id, to which it forwards signal statistics. initialize must run first, because it fills
 * the slot-indexed arrays that getQuantityId reads and builds cachedStates. addMeasurement creates
 * a survey's collector when its first listener arrives, and removeMeasurement drops the collector
 * after its last listener leaves. bindMeasurementService narrows the measurement service to the
 * active survey ids and routes each statistics record to the collector for its survey id.
 */
package com.sellenia.routing;

import com.sellenia.math.util.FuzzyDoubleLookup;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PositioningModelBuilder implements SurveyDataManager {

  /**
   * Maps a boxed Long survey id to its collector; addMeasurement creates an entry on the first
   * call for an id, and removeMeasurement removes it once no listeners remain.
   */
  private HashMap activeSurveys = new HashMap();

  SignalStrengthQuantitySupport signalSupport;

  /**
   * Indexed by quantity count: entry n is a placeholder RouteSample whose arrays have length n,
   * running from 0 up to the location-dependent quantity count.
   */
  RouteSample[] cachedStates;

  /**
   * Per slot, the QuantityIDs in the order the source returned them; getQuantityId indexes into
   * these lists.
   */
  List[] quantityIdsBySlot;

  /**
   * Per slot, maps a quantity's id number to its position in quantityIdsBySlot; if an id number
   * repeats, the later position overwrites the earlier one.
   */
  Map[] quantityIndexBySlot;

  int[] quantityCountBySlot;

  DiscreteTopology topology;

  DiscreteTopologyLike slotMapper;

  SurveyModelService surveyModelService;

  boolean active = true, debugMode = false;

  FuzzyDoubleLookup fuzzyLookup;

  @Override
  public void initialize(DiscreteTopology topology, DiscreteTopologyLike slotMapper,
      SurveyModelService modelService, QuantityService quantityService,
      SlotQuantitySource source) {
    this.topology = topology;
    this.slotMapper = slotMapper;

    signalSupport = quantityService.getSignalStrengthQuantitySupport();
    this.surveyModelService = modelService;

    int maxNr = 0;
    quantityIdsBySlot = new List[topology.getSlotCount()];
    quantityIndexBySlot = new Map[topology.getSlotCount()];
    quantityCountBySlot = new int[topology.getSlotCount()];

    fuzzyLookup = new FuzzyDoubleLookup(quantityService.getLocationDependentQuantityCount());

    int slots = topology.getSlotCount();
    // Example: slot 0 with ids A and B yields the list [A, B] and the map {A's id number -> 0, B's
    // id number -> 1}.
    for (int position = 0; position < slots; position++) {
      quantityIndexBySlot[position] = new HashMap();
      QuantityID[] quantities = source.getSlotQuantityIds(position);
      quantityIdsBySlot[position] = new ArrayList(quantities.length);
      quantityCountBySlot[position] = quantities.length;
      maxNr = Math.max(maxNr, quantities.length);

      int count = 0;
      for (int quantityIndex = 0; quantityIndex < quantities.length; quantityIndex++) {
        quantityIdsBySlot[position].add(quantities[quantityIndex]);
        quantityIndexBySlot[position].put(quantities[quantityIndex].getIdNumber(), count++);
      }
    }

    // The array has one more entry than the quantity count, so that every count has an entry at
    // its own index: with 3 quantities, entries 0 to 3 hold arrays of length 0, 1, 2 and 3.
    cachedStates = new RouteSample[quantityService.getLocationDependentQuantityCount() + 1];
    for (int count = 0; count < cachedStates.length; count++) {
      // Every placeholder gets the same -1 and 1.0f constructor arguments; the placeholders differ
      // only in the length of their two arrays.
      cachedStates[count] = new RouteSample((short) -1, -1L, -1, 1.0f, new short[count],
          new float[count]);
    }

  }

  @Override
  public void addMeasurement(long surveyId, HypothesisListener listener) {

    SurveyRouteSignalCollector history = (SurveyRouteSignalCollector) activeSurveys.get(surveyId);
    if (history == null) {
      history = new SurveyRouteSignalCollector(this, surveyId);
      activeSurveys.put(surveyId, history);
    }
    // The listener is added even when the collector already existed, so several listeners can
    // share one survey.
    history.addListener(listener);
  }

  @Override
  public void removeMeasurement(long surveyId, HypothesisListener listener) {
    SurveyRouteSignalCollector wrapper = (SurveyRouteSignalCollector) activeSurveys.get(surveyId);
    if (wrapper != null) {
      wrapper.removeListener(listener);
      // Once its last listener is gone, the collector is removed, and bindMeasurementService no
      // longer sends that survey any statistics.
      if (!wrapper.hasListeners()) {
        activeSurveys.remove(Long.valueOf(surveyId));
      }
    }
  }

  @Override
  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  public void setTesting(boolean testing) {
    this.debugMode = testing;
  }

  @Override
  public void bindMeasurementService(SurveyMeasurementService measurementService) {
    // Asks for a service limited to the active survey ids; if that returns null, the full service
    // is used instead, and the map lookup below still skips other surveys.
    SurveyMeasurementService subService = measurementService
        .getSurveyMeasurementServiceSubset(activeSurveys.keySet());
    if (subService == null) subService = measurementService;
    long counting = 0;
    for (Iterator signalStats = subService.allPhysicalSignalSourceStatistics(); signalStats
        .hasNext();) {
      SignalStatistics statistics = (SignalStatistics) signalStats.next();
      long id = statistics.getSurveyId();
      SurveyRouteSignalCollector wrapper = (SurveyRouteSignalCollector) activeSurveys.get(id);
      // Statistics for a survey with no collector are ignored.
      if (wrapper != null) {
        wrapper.onSignalStatistics(statistics);
        counting++;
      }
    }
  }

  @Override
  public QuantityID getQuantityId(int slot, int quantity) {
    // Requires initialize to have run; an out-of-range slot or quantity index throws from the
    // array or the list.
    return ((QuantityID) quantityIdsBySlot[slot].get(quantity));
  }

  @Override
  public void addSurvey(HypothesisListener listener) {
    // Takes the listener off every collector but leaves all collectors in the map, even those left
    // with no listeners.
    for (Iterator i = activeSurveys.values().iterator(); i.hasNext();) {
      SurveyRouteSignalCollector wrapper = (SurveyRouteSignalCollector) i.next();
      wrapper.removeListener(listener);
    }
  }

}
