/*
 * Caches measurement entries by slot and by survey for accuracy calculations, and notifies
 * listeners each time the cache is set up or rebuilt. initModules or initialize must run first: it
 * builds a StatisticsVectorStream over the topology and models, plus one EntryList per topology
 * slot. updateSurveys then creates a SampleRecorder for each included survey and hands it to the
 * coverage model. slotIterator, surveyIterator and iteratorFor read the results.
 */
package com.sellenia.coverage;

import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.QuantityModel;
import com.sellenia.routing.StatisticsVectorStream;
import com.sellenia.routing.SurveyDataManager;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;
import com.sellenia.commons.iterator.EmptyIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TopologyOverlay implements VectorCache, AccuracyEvent {

  /**
   * Reported by both size and getChangeCount; reset sets it back to 0.
   */
  int changeCount = 0;
  SurveyDataManager coverageModel;
  QuantityService quantityService;
  /**
   * Indexed by slot id, from 0 to the topology's slot count minus one; each list is built with
   * this cache and its own index.
   */
  EntryList slotStates[];
  private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();
  private SurveyModelService surveyModelService;

  HashMap surveyLayers = new HashMap();

  @Override
  public void reset() {
    changeCount = 0;
  }

  @Override
  public void initModules(PositioningSystem ps) {
    // Modules are looked up by name and cast, so a module of another type throws
    // ClassCastException here.
    initialize(
        (DiscreteTopology) ps.getModule("DiscreteTopology"),
        (DiscreteTopologyLike) ps.getModule("PositioningModel"),
        (QuantityModel) ps.getModule("SlotInfoModel/Propagated"),
        (QuantityService) ps.getModule("QuantityService"),
        (SurveyModelService) ps.getModule( "SurveyModelService" ) );
  }

  public void initialize(
      DiscreteTopology topology,
      DiscreteTopologyLike posModel,
      QuantityModel slotInfoModel,
      QuantityService quantityService,
      SurveyModelService surveyModelService) {

    this.quantityService = quantityService;
    this.surveyModelService = surveyModelService;
    coverageModel = new StatisticsVectorStream();

    slotStates = new EntryList[topology.getSlotCount()];
    for (int i = 0; i < slotStates.length; i++)
      slotStates[i] = new EntryList( this, i );

    coverageModel.initialize(topology, posModel,
      surveyModelService,
      quantityService, slotInfoModel);

    // The model is left inactive and in testing mode before listeners hear of the new cache.
    coverageModel.setActive(false);
    coverageModel.setTesting(true);
    notifyListeners();
  }

  @Override
  public void updateSurveys(Set includedSurveyIds, SurveyService surveyService) {
    // Earlier recorders are dropped, so each call rebuilds the survey layers from scratch.
    reset();
    surveyLayers.clear();
    // Walks local survey ids 0 to count minus 1 and keeps only those whose global id is in the
    // included set; with three surveys and only the second included, one recorder is made.
    for (short i = 0; i < surveyModelService.getSurveyCount(); i++) {
      SurveyModel survey = surveyModelService.getSurveyByLocalId(i);
      if (includedSurveyIds.contains(survey.getGlobalId())) {
        SampleRecorder recorder = new SampleRecorder(this, survey);
        surveyLayers.put(survey.getGlobalId(), recorder);
        coverageModel.addMeasurement(survey.getGlobalId(), recorder);
      }
    }
    // The survey service must be a SurveyMeasurementService or this cast throws; binding happens
    // only after every recorder is registered as a measurement.
    coverageModel.bindMeasurementService((SurveyMeasurementService) surveyService);

    Iterator itr = surveyLayers.values().iterator();
    while (itr.hasNext()) {
      SampleRecorder rec = (SampleRecorder) itr.next();
      // Each recorder is finished before being added as a survey, and only after the measurement
      // service is bound.
      rec.finish();
      coverageModel.addSurvey(rec);
    }

    for (int i = 0; i < slotStates.length; i++)
      slotStates[i].entries.trimToSize();

    notifyListeners();
  }

  @Override
  public Iterator slotIterator(final int slotId) {
    // An id outside 0 to slot count minus 1 throws ArrayIndexOutOfBoundsException; before
    // initialize the array is null.
    return slotStates[slotId].entryIterator();
  }

  @Override
  public Iterator surveyIterator(long surveyId) {
    // An id that is not among the included surveys yields an empty iterator rather than null.
    SampleRecorder ret = (SampleRecorder) surveyLayers.get(surveyId);
    if (ret != null)
      return ret.iterator();
    else
      return EmptyIterator.getInstance();
  }

  @Override
  public void addListener(AccuracyListener list) {
    listeners.add(list);
  }

  public void notifyListeners() {
    // Each registered listener is visited with an ApplyTargetClosure built on this cache.
    listeners.forEachElement(new ApplyTargetClosure(this));
  }

  @Override
  public int getChangeCount() {
    return changeCount;
  }

  @Override
  public Iterator iteratorFor(long surveyId) {
    return surveyIterator(surveyId);
  }

  @Override
  public int size() {
    return changeCount;
  }


}
