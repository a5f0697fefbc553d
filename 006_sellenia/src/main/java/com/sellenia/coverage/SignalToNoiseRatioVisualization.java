/*
 * Computes a signal-to-noise ratio for each slot of the map chosen by time, leaving NaN where the
 * calculator yields none. Switch updates store the minimum data rate, data rates, network load and
 * measured-noise flag. createParameters copies them, together with the noise slot model, into the
 * CalculationSettings that the calculator receives for each slot.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationVariables;

import java.util.Map;

/**
 * This visualization is responsible for drawing signal-to-noise ratio coverage overlays.
 */
public class SignalToNoiseRatioVisualization 
	extends RangedComponent implements SwitchListener {

	private double minimumDataRate = Double.NaN;
	private DataRateSettings dataRateSettings5 = null;
	private double networkLoad = 0.0;
	private boolean useMeasuredNoise = false;
	
	public SignalToNoiseRatioVisualization(SmoothedConfig settings) {
		super("SignalToNoiseRatio", settings);		
		this.settings = settings;
	}
	
	/**
	 * Fields map to differently named parameters: network load as variance, minimum data rate as
	 * scale, the measured-noise flag as enabled.
	 */
	@Override
	protected CalculationSettings createParameters() {
		CalculationSettings n = super.createParameters();
		n.setVariance(networkLoad);
		n.setDataRateSettings(dataRateSettings5);
		n.setScale(minimumDataRate);
		n.setSecondaryModel(noiseSlotModel);
		n.setEnabled(useMeasuredNoise);
		return n;
	}
		
    @Override
    protected void calculateAreas(long time, CoverageValues values) {
    	
    	progressTracker.taskStarted(progressLock, "Calculating interference values", 100.0);
    	
    	// Once substituted, the default data rates stay in the field.
    	if (dataRateSettings5 == null)
    		dataRateSettings5 = VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS;
    	
    	networkQuantityCalculator.reset();
    
    	CalculationSettings params = createParameters();
    	
    	short mapIndex = mapSlotResolver.routeByKey(time).getIndex();
    	int count = topology.getMapSlotCount(mapIndex);
		for (int i=0; i < count; i++) {
			
			Slot slot = topology.getNthMapSlot(mapIndex, i);
			
			// NaN is written first so a slot with no ratio ends empty instead of keeping an older
			// value.
			values.setValue(slot.getID(), Double.NaN);
			
			double sir = networkQuantityCalculator.getSignalToNoiseRatio(slot.getID(), params);
			if (Double.isNaN(sir) == false) {
				values.setValue(slot.getID(), sir);
		
				// Progress is reported only for slots that have a ratio.
				progressListener.reportProgress(count, i);
			}
		}
    }
    
	
	
	@Override
	public void applyModules(Map modules) {
		super.applyModules(modules);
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
		// Without switch variables, the method returns before notifying or invalidating.
		if (switchVariables == null) return;

		// One key is handled per call; minimumDataRate and networkLoad are unboxed, so they must
		// be non-null, while null data rates are replaced at calculation time.
		if (key.equals("minimumDataRate")) 
			minimumDataRate = ((Double) switchVariables.get("minimumDataRate"));
		else if (key.equals("dataRates"))
			dataRateSettings5 = (DataRateSettings) switchVariables.get("dataRates");
		else if (key.equals("networkLoad"))
			networkLoad = ((Double) switchVariables.get("networkLoad")).doubleValue();
		else if (key.equals("useMeasuredNoiseBoolean")) {
			if (switchVariables.get("useMeasuredNoiseBoolean") != null)
			 	useMeasuredNoise =  ((Boolean)switchVariables.get("useMeasuredNoiseBoolean")).booleanValue();
		} else if (key.equals("selectedAccessPoints")) {
			invalidate();
		}
		
		// Notification and invalidation follow for every key, so selectedAccessPoints invalidates
		// twice.
		if (dataListener != null)
			dataListener.visualizationContentChanged(this);
		
		invalidate();
	}
	
}
