package com.sellenia.routing;

import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Construct a radio map from the measurements of the selected surveys.
 */
public class SurveyRadioMapBuilder
extends AbstractSlotStateSet
{
	private QuantityService quantityService;
	
	/**
	 * Use training data only for creating the radiomap.
	 * 
	 * @param topology the model topology
	 * @param locations the zones
	 * @param quantities the quantities of each slot
	 * @param measurementService survey measurement service where measurements are stored
	 * @param surveyModelService survey service where the surveys are
	 * @param surveyDataManager manager that imports the survey data
	 */
	public SurveyRadioMapBuilder(
		DiscreteTopology topology,
		DiscreteTopologyLike locations, 
		QuantityModel quantities,
		final QuantityService quantityService,
		
		// where the basic data comes from
		SurveyMeasurementService measurementService,
		
		SurveyModelService surveyModelService,
		SurveyDataManager surveyDataManager)
	{
		// By default only training data is used and test data is left out.
		this(topology,locations, quantities, quantityService, measurementService, surveyModelService, true, false, surveyDataManager);
	}
	
	/**
	 * @param topology the model topology
	 * @param locations the zones
	 * @param quantities the quantities of each slot
	 * @param measurementService survey measurement service where measurements are stored
	 * @param surveyModelService survey service where the surveys are
	 * @param includeTrainingData use the training data
	 * @param includeTestData use the test data
	 * @param surveyDataManager manager that imports the survey data
	 */
	public SurveyRadioMapBuilder(
			DiscreteTopology topology,
			DiscreteTopologyLike locations, 
			QuantityModel quantities,
			final QuantityService quantityService,
			
			// where the basic data comes from
			SurveyMeasurementService measurementService,
			
			SurveyModelService surveyModelService,
			boolean includeTrainingData, boolean includeTestData,
			SurveyDataManager surveyDataManager) {
		
		super(topology);
		 
		// Find surveys in the project that are relevant
	    Set surveysToImport = new TreeSet();
	    // A survey flagged as both training and test is added once, because the TreeSet drops
	    // duplicate global ids and iterates them in ascending order.
	    for (short i = 0; i < surveyModelService.getSurveyCount(); i++) {
	      SurveyModel surveyData = surveyModelService.getSurveyByLocalId(i);

	      if ((includeTrainingData && surveyData.isTrainingData())
	          || (includeTestData && surveyData.isTestData())) {
	        // The ids are later cast to Long, so getGlobalId must yield a Long-compatible value.
	        surveysToImport.add(surveyData.getGlobalId());
	      }
	    }

	    // Perform the actual data import and quantity calculation
	    initialize(
	        topology, 
	        locations, 
	        quantities, 
	        quantityService, 
	        measurementService, 
	        surveyModelService,
	        surveysToImport,
	        surveyDataManager);
	  }

	  /**
	   * The order matters: slot states are created first, then the manager is initialised, the
	   * recorder is added for each survey, the service is bound, totals are recomputed, and the
	   * recorder is removed.
	   */
	  public void initialize(DiscreteTopology topology, DiscreteTopologyLike locations,
	      QuantityModel quantities, final QuantityService quantityService,

	      // where the basic data comes from
	      SurveyMeasurementService measurementService,

	      SurveyModelService surveyModelService, Set surveysToImport,
	      SurveyDataManager surveyDataManager) {
		
		this.quantityService = quantityService;
	    int[] quantityGroupLookup = quantityService.getQuantityGroupLookupTable();

	    // Create slot data for every slot
	    for (int i = 0; i < slotStates.length; i++) {
	      QuantityID[] quantityIds = quantities.getSlotQuantityIds(i);
	      slotStates[i] = new SlotQuantityData(i, quantityIds, quantityGroupLookup);

	      // Infrared quantities get a fixed initial value
	      for (int j = 0; j < quantityIds.length; j++) {
	        QuantityID qId = quantityIds[j];
	        if (quantityService.getInfraredQuantitySupport().isInfraredQuantity(qId.getIdNumber())) {
	          // Each infrared quantity gets -60.0 with weight 1.0 through findQuantity(0), before
	          // any survey data arrives.
	          slotStates[i].findGroup(0).updateEntry(
	              qId.getIdNumber(), -60.0F,
	              1.0);

	        }
	      }

	    }

	    surveyDataManager.initialize(topology, locations, surveyModelService,
	        quantityService, quantities);

	    // The recorder is given this builder, so every slotStates entry is filled before it is
	    // created.
	    ObservationListener recorder = new ObservationListener(this, surveyDataManager);

	    // Go through all selected surveys
	    Iterator it = surveysToImport.iterator();
	    while (it.hasNext()) {
	      Long id = (Long) it.next();
	      surveyDataManager.addMeasurement(id.longValue(), recorder);
	    }

	    // The service is bound only after the recorder has been added for every selected survey.
	    surveyDataManager.bindMeasurementService(measurementService);

	    // update estimates
	    recomputeTotals();

	    // The same set is iterated again, so every addMeasurement gets a matching
	    // removeMeasurement.
	    it = surveysToImport.iterator();

	    while (it.hasNext()) {
	      Long surveyId = (Long) it.next();
	      surveyDataManager.removeMeasurement(surveyId.longValue(), recorder);
	    }
	  }

	@Override
	public QuantityService getQuantityService() {
		return quantityService;
	}


}
