/*
 * Evaluates the loaded Requirements at each map slot of the map chosen by the given time. Each
 * slot's fail reason is stored as its ordinal, or as NaN when there is no reason or the slot lacks
 * data. switchValueUpdated keeps settings in fields or passes them to the shared
 * RequirementEvaluator, and addRequirements loads requirements into that evaluator. applyModules
 * fetches the slot data model and WLAN support once the base is ready. calculateAreas hands all of
 * these to the evaluator for each slot, so they need to be in place before it runs.
 */
package com.sellenia.coverage;

import com.sellenia.routing.SurveyContext;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.Requirements;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.VisualizationVariables.FailReason;
import com.sellenia.visualization.administration.SlotPropertyWizard;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base for visualizations that evaluate {@link Requirements} for every map slot
 * and store the resulting fail reason as the slot value.
 */
public abstract class RequirementsVisualization extends BaseVisualization implements RequirementsListener {

	Requirements requirements;
	
	protected SurveyContext slotDataModel;
	protected WlanQuantitySupport wlanSupport;
	
	protected RequirementEvaluator requirementsState = new RequirementEvaluator();
	
	private DataRateSettings dataRateSettings2;
	private double minimumDataRate;
	ThroughputFunction dataRateTopology; 
	private Double signalStrengthLowerBound;
	private boolean useMeasuredNoise;

	public RequirementsVisualization(String name, ConfigurableBase settings, boolean useZs) {
		super(name, settings, useZs);
	}

	@Override
	protected void calculateAreas(long time, CoverageValues values) throws InterruptedException {
		
		progressTracker.taskStarted(progressLock, "Calculating requirements visualization", 100.0);
		
		networkQuantityCalculator.reset();
	
		// Without requirements nothing is written, though the task was started and the calculator
		// reset.
		if (requirements == null)
			return;
	
		requirementsState.setMeasurements(noiseSlotModel);
		
		short mapIndex = mapSlotResolver.routeByKey(time).getIndex();
		int count = topology.getMapSlotCount(mapIndex);		
		// One holder serves all slots; it is reset to NULL after each slot so a reason never
		// carries into the next one.
		FailReasonHolder failReasonHolder = new FailReasonHolder();

		for (int i = 0; i < count; i++) {
			
			Slot slot = topology.getNthMapSlot(mapIndex, i);			
			
			// signalStrengthLowerBound is unboxed here, so its switch must have been received
			// before any slot is evaluated.
			requirementsState.evaluate(slot, networkQuantityCalculator, 
					quantityIdManager, slotDataModel, wlanSupport, 
					positioningModel, failReasonHolder, 
					dataRateSettings2, minimumDataRate, signalStrengthLowerBound.doubleValue(),
					conversionFunction, pingManager); 
			
			double sum = toValue(failReasonHolder.getFailReason());
			

			// With measured noise on, a signal-to-noise failure at a slot with no noise model data
			// becomes NaN; the common write below then runs too, with the same value.
			if (sum == FailReason.SIGNAL_TO_NOISE_RATIO.ordinal() && useMeasuredNoise &&
					!slotPropertyWizard.hasData(SlotPropertyWizard.NOISE_MODEL_DATA_ID, slot.getID())) {
					sum = toValue(FailReason.NULL);		
				values.setValue(slot.getID(), sum);
				failReasonHolder.setFailReason(FailReason.NULL);
				progressListener.reportProgress(count, i);
			} 
			// A slot without data for the current extrapolation mode gets NaN, whatever the
			// evaluation found.
			if (!slotPropertyWizard.hasData(this.extrapolationMode.ordinal(), slot.getID())) {				
				sum = toValue(FailReason.NULL);
			}
			values.setValue(slot.getID(), sum);
			failReasonHolder.setFailReason(FailReason.NULL);
			progressListener.reportProgress(count, i);
		}
	}
	
	/**
	 * NULL becomes NaN so the slot shows no value; any other reason becomes its enum ordinal.
	 */
	private double toValue(FailReason reason) {
		if (FailReason.NULL.ordinal() == reason.ordinal()) 
			return Double.NaN;
		
		return reason.ordinal();
	}
	
	@Override
	public void addRequirements(Requirements requirements) {
		this.requirements = requirements;
		requirementsState.loadRequirements(requirements);
		invalidate();
	}
	
	@Override
	public void applyModules(Map modules) {		
		super.applyModules(modules);
		
		// Until the base reports ready, the module fields are left as they were.
		if (!ready){ 
			return;
		}
			
		PositioningSystem system = (PositioningSystem) modules.get("positioningSystem");
		
		slotDataModel = (SurveyContext) 
			system.getModule("SlotQuantityDataModel/Smoothed");        
		
		QuantityService quantitySupport = (QuantityService) 
			system.getModule("QuantityService");
			
		wlanSupport = quantitySupport.getWlanSupport();
	 }
	
	/**
	 * Applies modules.
	 * <p>
	 */
	@Override
	public void applyPositioningSystemIndependentModules(Map modules) {		
		super.applyPositioningSystemIndependentModules(modules);
	}

	@Override
	public void switchValueUpdated(String key, VisualizationContentChangedListener dataListener) {
		super.switchValueUpdated(key, dataListener);
		
		// A missing band set becomes an empty TreeSet, not null.
		if (key.equals("adapterWlanBand")) {
			Set set = (Set) switchVariables.get("adapterWlanBand");
			if (set != null) {
				requirementsState.setAllowedSlots(set);
			} else {
				requirementsState.setAllowedSlots(new TreeSet());
			}			
		}

		// A null load leaves the evaluator's factor unchanged.
		if (key.equals("networkLoad")) {
			Double load = (Double) switchVariables.get("networkLoad");
			if (load != null) {
				requirementsState.setSqrtFactor(load.doubleValue());
			}
		}
		
		if (key.equals("consecutiveLostPacketsAllowed")) {
			Double weight = (Double) switchVariables.get("consecutiveLostPacketsAllowed");
			if (weight != null) {
				requirementsState.setWeight(weight);
			}					
		}

		if (key.equals("dataRates")) {

            dataRateSettings2 =
                (DataRateSettings) switchVariables.get(
                    "dataRates");
                    
            // Null data rates fall back to the defaults, and a SensitivityProvider is rebuilt from
            // the result.
            if (dataRateSettings2 == null) 
            	dataRateSettings2 = VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS;  
                    
			dataRateTopology = new SensitivityProvider(dataRateSettings2);
		}

		if (key.equals("minimumDataRate")) {
			// Unboxed without a null check; NaN is stored as 0.0.
			minimumDataRate = ((Double) switchVariables.get("minimumDataRate")).doubleValue();
			if (Double.isNaN(minimumDataRate)) {
				minimumDataRate = 0.0; 
			}			
		}
		
		if (key.equals("signalStrengthLowerBound")) {
			this.signalStrengthLowerBound = (Double) switchVariables
					.get("signalStrengthLowerBound");
			// NaN becomes negative infinity.
			if (Double.isNaN(signalStrengthLowerBound.doubleValue())) 
				signalStrengthLowerBound = Double.NEGATIVE_INFINITY;							
		}
		
		if (key.equals("useMeasuredNoiseBoolean")) {
			// Only a non-null flag changes the stored mode and the evaluator's mode.
			if (switchVariables.get("useMeasuredNoiseBoolean") != null) {
				useMeasuredNoise = 
					((Boolean) switchVariables
						.get("useMeasuredNoiseBoolean")).booleanValue();
				requirementsState.setMeasuredMode(useMeasuredNoise);
			}
		}
		
		// Within this method, only this key invalidates.
		if (key.equals("selectedAccessPoints")) {
			invalidate();
		}
	}    
}
