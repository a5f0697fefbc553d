/*
 * Builds per-adapter signal calculators from shared state: antenna gains, channel info, the
 * coverage estimator, an attenuation source and one propagation model per map. The constructor
 * fetches the coverage estimator from the object factory and copies the attenuation scale.
 * initialize then fills the service fields and the map models, and setSettings supplies the
 * attenuation source. getAdapterPropagation should follow both calls, because until then the
 * fields it passes on are null.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.PropagationService;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.propagation.PropagationManager;
import com.sellenia.rssinormalization.SignalConversionFunctions;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.WlanAdapterInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RadioPropagationManager implements PropagationManager, PropagationProvider 
{
	private static Logger log = Logger.getLogger(PropagationManager.class);
	
	private AntennaGainService antennaGainService;
	
	private NextGenerationRadioChannelInfoProvider channelInfoProvider;
	
	private Map<Long, RadioSignalPropagation3D> propagationByMap;
	
	private AttenuationSource listener;
	
	private double attenuationScale;
	
	private PropagationCalculator coverageEstimator;

	public RadioPropagationManager(PropagationSettings settings, ObjectFactoryService objectFactoryService) 
	{
		this.attenuationScale = settings.scale;
		// The key matches the one CoverageEstimatorFactory registers under, so this yields a new
		// ReceivedSignalCoverageEstimator.
		coverageEstimator = (PropagationCalculator) objectFactoryService.createObject("RadioSignalPropagationCoverageEstimator", "default");
	}
	
	@Override
	public AntennaPropagation getAdapterPropagation(WlanAdapterInfo adapter) {
		SignalConversionFunctions conversionFunctions = adapter.getDataRateSettings().getConversionFunctions();
		// An adapter without a conversion function (the raw adapters) reports unconverted signals.
		if (conversionFunctions == null) {
			conversionFunctions = new SignalConversionFunctions(IdentityConversionFunction.INSTANCE);
		}
		// Each call creates a new calculator, but all of them share this manager's map of
		// propagation models and its current attenuation source.
		return new SignalStrengthCalculator(antennaGainService, channelInfoProvider, coverageEstimator, attenuationScale, listener, conversionFunctions, propagationByMap);
	}

	public void setDebug(PrintStreamPool output) 
	{
	}

	public void initialize(AutoplannerRequiredModules services) 
	{
		initializeModels(services.getAntennaGainService(), services.getPropagationService(), 
						services.getMapModelInfo(), services.getNextGenerationRadioChannelInfoProvider() );
	}
		
	/**
	 * Does nothing
	 */
	@Override
	public void setEnabled(boolean enabled) {
	}


	/**
	 * Replaces the map model table on each call. Only maps whose air absorption is a number get a
	 * model, so a map that reports NaN has no entry and lookups for it find nothing.
	 */
	private void initializeModels(AntennaGainService antennaGainService2, PropagationService propagationService, MapModelInfo mapModelInfo, NextGenerationRadioChannelInfoProvider channelInfoProvider) 
	{
		this.antennaGainService = antennaGainService2;
		this.channelInfoProvider = channelInfoProvider;
		this.propagationByMap = new HashMap<>();
		
		for (int i=0; i < mapModelInfo.getMapCount(); i++) {
			long mapId = mapModelInfo.getNthMapId(i);
			double airAbsorbtionForFloor = propagationService.getAirAbsorbtionForFloor(mapId);
			if (!Double.isNaN(airAbsorbtionForFloor)) 
			{
				RadioSignalPropagation3D radioSignalPropagation3D = new RadioSignalPropagation3D();
				
				radioSignalPropagation3D.setAirAbsorption(airAbsorbtionForFloor);
				// The receive side is neutral: zero antenna gain, no antenna pattern and zero line
				// loss, which leaves air absorption as the only per-map setting.
				radioSignalPropagation3D.setReceiveAntennaGain(0.0);
				radioSignalPropagation3D.setReceiverAntenna(null);
				radioSignalPropagation3D.setReceiveLineLoss(0.0);
				
				propagationByMap.put(mapId, radioSignalPropagation3D );
			}
		}
	}

	@Override
	public void setSettings(AttenuationSource listener)
	{
		this.listener = listener;
	}

	@Override
	public AttenuationSource getSettings()
	{
		return listener;
	}

}
