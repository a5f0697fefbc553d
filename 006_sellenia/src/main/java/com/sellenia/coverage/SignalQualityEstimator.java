/*
 * Computes per-slot wireless coverage metrics from survey observations: signal strength,
 * interference, signal-to-noise ratio, data rate, supported technology, calibration quality,
 * source counts, maximum throughput and medium usage. Each metric has a vertex overload that
 * unpacks a CalculationSettings and delegates to a slot overload. The slot overloads ask a
 * ModuleFactory to pick the associated source through createVisualization, passing this estimator
 * back in, and then derive the value from that choice. The ModuleFactory is either roamingLogic or
 * the internal NthStrongestRoamingLogic. Modelled interference adds the linear power of each other
 * source, weighted by a channel-overlap factor, and caches radio channels per source id until
 * reset. The measured-noise paths need setQuantityService to be called first.
 */
package com.sellenia.coverage;

import com.sellenia.routing.RadioChannelOverlapModel;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SurveyContext;
import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.modelservice.AbstractSignalSourceProperties;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.util.collections.UniqueObjectLookupTable;
import com.sellenia.visualization.DataRate;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.administration.QuantityIdManager;
import com.sellenia.visualization.capacity.FrequencyBand;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.visualization.capacity.IEEE80211eAccessCategory;
import com.sellenia.visualization.capacity.MediumUsageEstimator;
import com.sellenia.visualization.capacity.TrafficProfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds mutable state shared by every call: two channel caches, the channel-overlap model, and a
 * medium-usage estimator that is reconfigured on each throughput or medium-usage call.
 */
public class SignalQualityEstimator implements CoverageMarker {
	/**
	 * Its bands are loaded in the constructor, before any interference lookup can reach
	 * getInterference on it.
	 */
	private RadioChannelOverlapModel interferenceCalculator = new RadioChannelOverlapModel();
	/**
	 * Maps source id to its plain (non-bonded) radio channel. getChannel fills it lazily and reset
	 * clears it.
	 */
	private UniqueObjectLookupTable channelCache= new UniqueObjectLookupTable();
	/**
	 * Maps source id to its bonded centre channel. It is kept apart from channelCache so the same
	 * id can have both a plain and a bonded entry.
	 */
	private UniqueObjectLookupTable bondedChannelCache= new UniqueObjectLookupTable();
	/**
	 * Used for signal strength, strongest source, interference and SNR selection, whatever
	 * roamingLogic is set to.
	 */
	private NthStrongestRoamingLogic signalSelector = new NthStrongestRoamingLogic();
	/**
	 * Used by getDataRate, getSupportedTechnology, getMaxThroughput and
	 * getUniformApplicationMediumUsage. While it is null, those methods and getInterference and
	 * the slot SNR overload return NaN.
	 */
	private ModuleFactory roamingLogic = null;
	/**
	 * Null until setQuantityService runs. getMeasuredInterference calls it without a null check,
	 * so the measured-noise paths need that call first.
	 */
	private ChannelStatistic measuredNoiseEstimator = null;
	protected static double naturalLog10 = Math.log(10.0);
	/**
	 * 20 / ln 10 is about 8.686, so ln(x) times this factor equals 20·log10(x). That makes toDbm
	 * the exact inverse of toPower.
	 */
	protected static double dbScaleFactor = 20.0 / naturalLog10;
	private final DataRateSetup[] nullDataRateSetups = { DataRateSetup.NULL_DATA_RATE_SETUP };
	private DataRateSettings dataRateSettings = null;
	private HashMap setupMap = new HashMap(); 
	private WLAN_BAND selectedBand = null;
	/**
	 * When true, getSignalStrength reports NaN for strengths below the lowest sensitivity
	 * configured for the selected band.
	 */
	boolean sensitivityCheckEnabled = true;
	private QuantityService quantityService = null;
	/**
	 * Created by the factory in the constructor. Each use calls configure, then
	 * estimateMediumUsage, then getDebug, because the debug data reflects the last estimate.
	 */
	MediumUsageEstimator mediumUsageEstimator = null;
	/**
	 * Starts as a one-application profile built in the constructor. setTrafficProfile replaces it
	 * for later throughput and medium-usage calls.
	 */
	private TrafficProfile trafficProfile;
	
	/**
	 * The factory must return a MediumUsageEstimator, or the cast throws ClassCastException. The
	 * default traffic profile holds one application with id 1 in the best-effort access category.
	 */
	public SignalQualityEstimator(ObjectFactoryService factory, ModuleFactory multiSourceModule) {
		roamingLogic = multiSourceModule;
		interferenceCalculator.loadBands();
		mediumUsageEstimator = 
	      (MediumUsageEstimator)factory.createObject("MediumUsageEstimator");

		trafficProfile = new TrafficProfile();
		trafficProfile.addApplication(1, 
		  new TrafficProfile.ApplicationProfile("TEST", 1500, 1.0, IEEE80211eAccessCategory.IEEE_802_11_E_BE));
	}
	
	/**
	 * Also forwards the module to the measured-noise estimator if one exists, so both use the same
	 * range calculator. If setQuantityService is called later, the new estimator picks up this
	 * module.
	 */
	public void setRoamingLogic(ModuleFactory multiSourceModule) {
		roamingLogic = multiSourceModule;
		if(measuredNoiseEstimator!=null)
			measuredNoiseEstimator.setRangeCalculator(roamingLogic);
	}
	
	/**
	 * Builds a fresh ChannelStatistic on every call, using whatever roamingLogic is set at that
	 * moment. Calling setRoamingLogic first therefore matters.
	 */
	public void setQuantityService(QuantityService quantityService) {
		measuredNoiseEstimator = new ChannelStatistic(quantityService, roamingLogic);
	}

	/**
	 * Returns the id of the source the given association logic picks for the slot, or -1 when the
	 * slot has no observations or nothing is picked. The selection runs with no normalizer, zero
	 * deviation and no measured noise.
	 */
	public int getAssociatedAP(Slot slot, 
				    QuantityIdManager quantityIdManager,
				    SurveyContext signalSourceMap,
				    WlanQuantitySupport quantitySupport,
				    Set applicableTechnologies,
				    DataRateSettings dateRateSettings,
				    ModuleFactory associationLogic) {
		SlotQuantityModel apSet = signalSourceMap.getFloor(slot.getID());
		if (apSet == null) {
			return -1;
		}

		AssociatedSignalSourceInfo associatedSignal = 
				associationLogic.createVisualization(apSet, quantityIdManager, null, 0, quantitySupport, dateRateSettings, this, applicableTechnologies, false, null);
		if (associatedSignal == null)
			return -1;

		return associatedSignal.getSignalSourceId();
	}

	/**
	 * Uses the internal strongest-source selector instead of a caller-supplied module.
	 */
	public int getStrongestAP(Slot slot, 
			  QuantityIdManager quantityIdManager,
			  SurveyContext signalSourceMap,
			  WlanQuantitySupport quantitySupport,
			  Set applicableTechnologies,
			  DataRateSettings dateRateSettings) {
		SlotQuantityModel apSet = signalSourceMap.getFloor(slot.getID());
		if (apSet == null) {
			return -1;
		}
		
		AssociatedSignalSourceInfo associatedSignal = 
				signalSelector.createVisualization(apSet, quantityIdManager, null, 0, quantitySupport, dateRateSettings, this, applicableTechnologies, false, null);
		
		// A selection whose strength is infinite gives -1, the same value as for a slot without
		// observations.
		if (Double.isInfinite(associatedSignal.getSignalStrength()))
			return -1;
		return associatedSignal.getSignalSourceId();
	}
    
	/**
	 * Counts the applicable sources in an already resolved observation set, or returns NaN when
	 * there is none.
	 */
	public double getNumberOfAPs(QuantityIDSet quantityIds,
					 WlanQuantitySupport quantitySupport,
					 Set applicableTechnologies,
					 SlotQuantityModel apSet) {
		if (apSet == null)
			return Double.NaN;
		
		// The counter object adds to this one-element array, because an object cannot assign to a
		// caller's local variable.
		double [] numberOfAps = new double[1];
		numberOfAps[0] = 0;
		apSet.filter(new ApplicableTechnologyCounter(this, quantityIds, quantitySupport, applicableTechnologies, numberOfAps));

		return numberOfAps[0];		
	}
    
    
	/**
	 * Counts sources the way the ChannelBondingCounter decides, using the slot's observations from
	 * the survey context.
	 */
	public double getNumberOfAPs(Slot slot, 
	    			 QuantityIDSet channelBondingApList,
				     SurveyContext signalSourceMap,
				     DiscreteTopologyLike positionModel,
				     WlanQuantitySupport quantitySupport,
				     Set applicableTechnologies,
				     double signalStrengthOffset,
				     DataRateSettings dateRateSettings) {
		SlotQuantityModel apSet = signalSourceMap.getFloor(slot.getID());
		if (apSet == null) {
			return Double.NaN;
		}
    
		double [] numberOfAps = new double[1];
		numberOfAps[0] = 0;

		double [] signalStrengthObj = new double[1];
		// A NaN offset becomes negative infinity, a bound that every finite strength exceeds.
		signalStrengthObj[0] = Double.isNaN(signalStrengthOffset) ? Double.NEGATIVE_INFINITY : signalStrengthOffset;

		apSet.filter(new ChannelBondingCounter(this, channelBondingApList,  /* QuantityIDSet */
						   quantitySupport, 
						   applicableTechnologies,	
						   dateRateSettings,
						   signalStrengthObj, /* double [] */
						   numberOfAps)); 

		return numberOfAps[0];
	}

	/**
	 * Returns flags describing the slot's network, or null when the slot has no observations.
	 */
	public BooleanFlags getNetworkProperties(Slot slot, 
	    			 QuantityIDSet channelBondingApList,
				     SurveyContext signalSourceMap,
				     DiscreteTopologyLike positionModel,
				     WlanQuantitySupport quantitySupport,
				     Set applicableTechnologies,
				     double signalStrengthOffset,
				     DataRateSettings dateRateSettings) {
		SlotQuantityModel apSet = signalSourceMap.getFloor(slot.getID());
		if (apSet == null) {
			return null;
		}
    
		double [] numberOfAps = new double[1];
		numberOfAps[0] = 0;

		double [] signalStrengthObj = new double[1];
		signalStrengthObj[0] = Double.isNaN(signalStrengthOffset) ? Double.NEGATIVE_INFINITY : signalStrengthOffset;

		BooleanFlags flags = new BooleanFlags();

		// Both flags start false, so they stay false unless HighThroughputChecker sets them while
		// filtering.
		flags.setActive(false);
		flags.setSelected(false);

		// The same quantitySupport is passed in two positions of the checker's constructor.
		apSet.filter(new HighThroughputChecker(this, channelBondingApList,  /* QuantityIDSet */
						   quantitySupport, 
						   applicableTechnologies,	
						   dateRateSettings,
						   signalStrengthObj, /* double [] */

						   quantitySupport,

						   flags)); 

		return flags;
	}
	

	/**
	 * Delegates with a null RSSI normalizer.
	 */
	public double getCalibrationQuality(Slot slot,
						    QuantityIDSet quantityIds,
						    SurveyContext signalSourceMap,
						    DiscreteTopologyLike positioningModel) {
		return getCalibrationQuality(slot, quantityIds, signalSourceMap, positioningModel, null);
	}

	/**
	 * Quality is the largest positive observed mean among the selected ids, divided by the slot's
	 * rail length or, for slots off a rail, by its area. Example: a largest mean of 2.0 on a rail
	 * whose track count is 400 gives a length of 4.0 and a result of 0.5. A null quantityIds set
	 * means every id is eligible.
	 */
	public double getCalibrationQuality(Slot slot,
						    QuantityIDSet quantityIds,
						    SurveyContext signalSourceMap,
						    DiscreteTopologyLike positioningModel,
							ConversionFunction rssiNormalizer) {
		SlotQuantityModel apSet = signalSourceMap.getFloor(slot.getID());
		if (apSet == null)
			return Double.NaN;
		// -1 marks "no value yet". While the maximum is negative, the next eligible mean
		// overwrites it, so negative means never outlast a positive one.
		double maxValue = -1.0;
		for (int i = 0; i < apSet.groupCount(); i++) {
			ObservationGroup ch = apSet.getGroup(i);
			// A single null group aborts the whole calculation with NaN rather than skipping that
			// group.
			if (ch == null)
				return Double.NaN;
			for (int j = 0; j < ch.getEntryCount(); j++) {
				WeightedStatistics m = ch.getEntry(j);
				if (m != null) {
					int apId = m.getIndex();
					if ((quantityIds == null) || quantityIds.contains(apId)) {
						if (maxValue < 0.0) {
							maxValue = m.getMean();
						} else {
							if (maxValue < m.getMean())
								maxValue = m.getMean();
						}
					}
				}
			}
		}
		// Missing or non-positive data is floored to 0.01, so the result stays a small positive
		// number instead of zero or negative.
		if (maxValue <= 0.0)
			maxValue = 0.01; 
		if (slot.getRailLocation() != null) {
			// Track count divided by 100 gives the rail length. A zero or negative length yields
			// NaN.
			double railLength = positioningModel.getAt(slot.getRailLocation().trackIndex).getCount() / 100.0;
			if (railLength > 0.0)
			return maxValue / railLength;
		else
			return Double.NaN;
		} else {
			// A zero area gives infinity, following double division.
			return maxValue / slot.getArea();
		}
	}

	/**
	 * Uses the internal strongest-source selector. The call resolves to the overload that takes
	 * the normalizer last, which reorders the arguments for the main implementation.
	 */
	public double getSignalStrength(Slot slot, 
				    QuantityIdManager quantityIdManager,
				    SlotQuantityModel apSet,
				    WlanQuantitySupport quantitySupport,
				    Set applicableTechnologies,
				    DataRateSettings dataRateSettings,
					ConversionFunction rssiNormalizer) {
		return getSignalStrength(slot, quantityIdManager, apSet, signalSelector, quantitySupport, applicableTechnologies, dataRateSettings, rssiNormalizer);
	}

	/**
	 * Returns the lowest sensitivity over every data rate of every setup with the given
	 * technology, or NaN when no setup matches. Example: sensitivities -82, -79 and -90 give -90.
	 */
	double getMinSensitivity(DataRateSettings dataRateSettings, WLAN_BAND technology) {
		double minSensitivity  = Double.NaN;
		
		for(int i = 0; i < dataRateSettings.getSetups().length; ++i) {
			if (dataRateSettings.getSetups()[i].getTechnology() == technology) {
				for (int j = 0; j < dataRateSettings.getSetups()[i].getDataRates().length; ++j) {
					double sensitivity = dataRateSettings.getSetups()[i].getDataRates()[j].getSensitivity();
					// The NaN test lets the first sensitivity seed the minimum.
					if (Double.isNaN(minSensitivity) || (minSensitivity > sensitivity)) {
						minSensitivity = sensitivity;
					}
				}
			}
		}
		return minSensitivity;
	}
	
	/**
	 * Main signal-strength implementation. The given selector picks the source, with the
	 * normalizer passed through and zero deviation.
	 */
	public double getSignalStrength(Slot slot, 
				    QuantityIdManager quantityIdManager,
				    SlotQuantityModel apSet,
				    ModuleFactory signalSelector,
					ConversionFunction rssiNormalizer,
					WlanQuantitySupport quantitySupport,
					Set applicableTechnologies,
					DataRateSettings dataRateSettings) {
		
		if (apSet == null) {
			return Double.NaN;
		}

		AssociatedSignalSourceInfo associatedSignal = 
				 signalSelector.createVisualization(apSet, quantityIdManager, rssiNormalizer, 0, quantitySupport, dataRateSettings, this, applicableTechnologies, false, null);
		
		
		// A NaN minimum (no setup for the band) makes the comparison false, so the strength is
		// returned unchecked. Example: with a minimum of -90, a strength of -93 gives NaN and -85
		// gives -85.
		if (sensitivityCheckEnabled && getMinSensitivity(dataRateSettings, associatedSignal.getBand()) 
				                      > associatedSignal.getSignalStrength()) {
			return Double.NaN;
		}		
		
		return associatedSignal.getSignalStrength();
	}

	/**
	 * Exists only to reorder parameters: here the normalizer comes last, while the main overload
	 * takes it before quantitySupport.
	 */
	public double getSignalStrength(Slot slot, 
				    QuantityIdManager quantityIdManager,
				    SlotQuantityModel apSet,
				    ModuleFactory roamingLogic,
				    WlanQuantitySupport quantitySupport,
				    Set applicableTechnologies,
				    DataRateSettings dataRateSettings,
					ConversionFunction rssiNormalizer) {
		return getSignalStrength(slot, quantityIdManager, apSet, roamingLogic, rssiNormalizer, quantitySupport, applicableTechnologies, dataRateSettings);
	}
	
	/**
	 * Modelled interference at the slot. roamingLogic must be set even though the internal
	 * selector does the selection.
	 */
	public double getInterference(Slot slot, 
				      QuantityIdManager quantityIdManager,
				      SlotQuantityModel apSet,
				      WlanQuantitySupport quantitySupport,
				      DataRateSettings dataRateSettings,
				      double standardDeviation,
				      double minimumThreshold,
				      Set applicableTechnologies) {
		if (apSet == null || roamingLogic == null) {
			return Double.NaN;
		}

		AssociatedSignalSourceInfo associatedSignal = 
				signalSelector.createVisualization(apSet, quantityIdManager, null, standardDeviation, quantitySupport, dataRateSettings, this, applicableTechnologies, false, null);
	
		
		// A negative source id means no source was associated.
		if (associatedSignal == null || associatedSignal.getSignalSourceId()<0) {
			return Double.NaN;
		}
		NextGenerationRadioChannel radioChannel = null;
		HighThroughputProperties properties = asHighThroughputProperties(quantitySupport.getAdditionalProperties(associatedSignal.getSignalSourceId()));
	
		WLAN_BAND band 
			= quantitySupport.getQuantityWlanBand(associatedSignal.getSignalSourceId());

		// Bonded N sources are measured against their centre channel, and all others against their
		// plain channel. Interferers are matched against this channel in interferenceFromSource.
		if (properties != null && band == WLAN_BAND.N && properties.isChannelBondingOn()) {
			radioChannel = getBondedChannel(associatedSignal.getSignalSourceId(), quantitySupport, properties);
		}
		else {
			radioChannel = getChannel(associatedSignal.getSignalSourceId(), quantitySupport);
		}


	    SensitivityProvider provider = new SensitivityProvider(dataRateSettings);
	    // The effective noise floor comes from the band's sensitivities via SensitivityProvider,
	    // based on the given threshold.
	    double effectiveNoiseFloor = provider.evaluate(associatedSignal.getBand(), minimumThreshold);

		// The default variant passes addNoiseFloor as false. A zero standard deviation therefore
		// makes getValidApIndex reject the call and the result is NaN.
		double result = computeInterferenceDbmDefault(associatedSignal, quantityIdManager.getInterferenceSources(), apSet, quantitySupport, radioChannel, standardDeviation, effectiveNoiseFloor, false, applicableTechnologies, null); 


		// An infinite result is reported as -120 instead of being passed on.
		if (Double.isInfinite(result)) {
			result = -120;
		}
		return result;
	}

	/**
	 * Measured interference comes from comparing the newer observation set with the older one
	 * through the ChannelStatistic created in setQuantityService.
	 */
	public double getMeasuredInterference(Slot slot, 
				      QuantityIdManager quantityIdManager,
				      SlotQuantityModel newApSet, 
				      SlotQuantityModel oldApSet, 
				      WlanQuantitySupport quantitySupport,
				      DataRateSettings dataRateSettings,
				      double standardDeviation,
				      double minimumThreshold,
				      Set applicableTechnologies,
					  int associatedApId) {
		if (newApSet == null) {
			return Double.NaN;
		}

		Double result = measuredNoiseEstimator.computeValue(newApSet, oldApSet, quantityIdManager, null, standardDeviation, quantitySupport, dataRateSettings, this, applicableTechnologies, associatedApId);
		
		// A null from the estimator means no value could be computed and is reported as NaN.
		if (result == null)
			return Double.NaN;

		return result.doubleValue();
	}
	
	/**
	 * Signal-to-noise ratio at the slot. It takes the measured path when useMeasuredNoise is set
	 * and a survey map is given, and the modelled path otherwise.
	 */
	public double getSignalToNoiseRatio(Slot slot, 
						QuantityIdManager quantityIdManager,
						SlotQuantityModel apSet,
						WlanQuantitySupport quantitySupport,
						DataRateSettings dataRateSettings,
						double standardDeviation,
						double minimumThreshold,
						ConversionFunction rssiNormalizer,
						Set applicableTechnologies,
						double noiseFloor,
						boolean useMeasuredNoise,
						SurveyContext quantityMap) {
		if (apSet == null || roamingLogic == null) {
			return Double.NaN;
		}

		AssociatedSignalSourceInfo associatedSignal = 
				signalSelector.createVisualization(apSet, quantityIdManager, rssiNormalizer, standardDeviation, quantitySupport, dataRateSettings, this, applicableTechnologies, false, null);

		
		if (associatedSignal == null || associatedSignal.getSignalSourceId()<0)
			return Double.NaN;

		// The survey map's floor for this slot is the newer set and apSet is the older one. The -1
		// associated id leaves the choice to the estimator.
		if (useMeasuredNoise && quantityMap != null) {

			double interference = getMeasuredInterference(slot, quantityIdManager, 
				quantityMap.getFloor(slot.getID()), 
				apSet, quantitySupport, dataRateSettings, standardDeviation, noiseFloor, applicableTechnologies, -1);

			return getSNR(interference, associatedSignal.getSignalStrength(), rssiNormalizer);
		}
	    // In the modelled path, noiseFloor, not minimumThreshold, is turned into the effective
	    // floor.
	    SensitivityProvider provider = new SensitivityProvider(dataRateSettings);
	    double effectiveNoiseFloor = provider.evaluate(associatedSignal.getBand(), noiseFloor);

		return getSignalToNoiseRatio(associatedSignal, quantityIdManager.getInterferenceSources(), apSet, quantitySupport, dataRateSettings, standardDeviation, effectiveNoiseFloor, rssiNormalizer, applicableTechnologies, useMeasuredNoise);
	}


	/**
	 * Ratio of the associated signal to modelled interference plus noise floor, clamped at zero.
	 * With a zero standard deviation the interference collapses to minimumThreshold exactly, so
	 * the ratio is signal minus that floor. Example: -60 against -85 gives 25.
	 */
	public double getSignalToNoiseRatio(AssociatedSignalSourceInfo associatedSignal, 
										QuantityIDSet interferenceSources,
										SlotQuantityModel apSet,
										WlanQuantitySupport quantitySupport,
										DataRateSettings dataRateSettings,										
										double standardDeviation,
										double minimumThreshold,
										ConversionFunction rssiNormalizer,
										Set applicableTechnologies,
										boolean useLiveEnergy) {
		if (associatedSignal.getSignalSourceId()<0)
			return Double.NaN;
		
		// Resolves the channel the same way as getInterference: bonded centre channel for bonded N
		// sources, plain channel otherwise.
		NextGenerationRadioChannel radioChannel = getRadioChannel(associatedSignal, quantitySupport);

		double dbPowerOfInterference = computeInterferenceDbm(associatedSignal, interferenceSources, apSet, quantitySupport, radioChannel, standardDeviation, minimumThreshold, true, rssiNormalizer, applicableTechnologies, null); 

		double value = Double.NaN;

		if (rssiNormalizer != null) {
			// A normalized strength is mapped back to raw units before subtracting, so both terms
			// share a scale. intValue() drops any fractional part of the reversed value.
			value = rssiNormalizer.reverse(associatedSignal.getSignalStrength()).intValue() - dbPowerOfInterference;
		} else {
			value = associatedSignal.getSignalStrength() - dbPowerOfInterference;
		}
		// A signal below the interference level reports 0 rather than a negative ratio.
		if (value < 0.0) {
			return 0.0;
		}
		return value;
	}

	/**
	 * Returns the bonded centre channel only for N-band sources whose extra properties are
	 * HighThroughputProperties with bonding on. Every other source gets its plain channel.
	 */
	public NextGenerationRadioChannel getRadioChannel(AssociatedSignalSourceInfo associatedSignal, WlanQuantitySupport quantitySupport) {
		HighThroughputProperties properties = null;

		WLAN_BAND band 
			= quantitySupport.getQuantityWlanBand(associatedSignal.getSignalSourceId());
		
		if (band == WLAN_BAND.N) {
			properties = asHighThroughputProperties(quantitySupport.getAdditionalProperties(associatedSignal.getSignalSourceId()));
		}
	
		NextGenerationRadioChannel radioChannel = null;
		
		if (properties != null && properties.isChannelBondingOn() && band == WLAN_BAND.N) {
			radioChannel = getBondedChannel(associatedSignal.getSignalSourceId(), quantitySupport, properties);
		}
		else {
			radioChannel = getChannel(associatedSignal.getSignalSourceId(), quantitySupport);
		}
		return radioChannel;
	}

	/**
	 * Same as the modelled SNR, except interference is measured against a fixed -100 floor by
	 * computeTemporaryInterferenceDbm. Each interferer's value and overlap factor are also
	 * reported to the sink.
	 */
	public double getTemporarySignalToNoiseRatioForDataRate(AssociatedSignalSourceInfo associatedSignal, 
										QuantityIDSet interferenceSources,
										SlotQuantityModel apSet,
										WlanQuantitySupport quantitySupport,
										DataRateSettings dataRateSettings,										
										double standardDeviation,
										double minimumThreshold,
										ConversionFunction rssiNormalizer,
										Set applicableTechnologies,
										GridValueSink gridValueSink) {
		if (associatedSignal.getSignalSourceId()<0)
			return Double.NaN;
		
		NextGenerationRadioChannel radioChannel = getRadioChannel(associatedSignal, quantitySupport);

		// Unlike computeInterferenceDbm, this never returns NaN because the total falls below the
		// threshold. Only an invalid index gives NaN.
		double dbPowerOfInterference = computeTemporaryInterferenceDbm(associatedSignal, interferenceSources, apSet, quantitySupport, radioChannel, standardDeviation, minimumThreshold, true, rssiNormalizer, applicableTechnologies, gridValueSink); 

		double value = Double.NaN;

		if (rssiNormalizer != null) {
			value = rssiNormalizer.reverse(associatedSignal.getSignalStrength()).intValue() - dbPowerOfInterference;
		} else {
			value = associatedSignal.getSignalStrength() - dbPowerOfInterference;
		}
		if (value < 0.0) {
			return 0.0;
		}
		return value;
	}


	
	public double getSignalToNoiseRatio(Slot slot, 
						QuantityIdManager idManager,
						SlotQuantityModel apSet,
						WlanQuantitySupport quantitySupport,
						DataRateSettings dataRateSettings,
						double standardDeviation,
						double noiseFloor,
						Set applicableTechnologies,
						double minimumThreshold,
						boolean useMeasuredNoise,
						SurveyContext quantityMap) {
		return getSignalToNoiseRatio(slot, idManager, apSet, quantitySupport, dataRateSettings, 
				 standardDeviation, noiseFloor, null, applicableTechnologies, minimumThreshold, useMeasuredNoise, quantityMap);
	}

	/**
	 * Data rate at the slot. It prefers a rate the roaming logic supplies with its selection, and
	 * otherwise derives one from SNR and the data-rate table.
	 */
	public double getDataRate(Slot slot, 
						    QuantityIdManager quantityIdManager,
						    SlotQuantityModel apSet,
						    WlanQuantitySupport quantitySupport,
						    DataRateSettings dataRateSettings,
						    double standardDeviation,
						    Set applicableTechnologies,
							boolean useMeasuredNoise,
						    SurveyContext quantityMap) {
		if (apSet == null || roamingLogic == null) {
			return Double.NaN;
		}

		SlotQuantityModel quantityApSet = null;
		// The survey map's floor is handed to the roaming logic only when measured noise is
		// requested. Otherwise it receives null.
		if (quantityMap != null && useMeasuredNoise)
			quantityApSet = quantityMap.getFloor(slot.getID());

		AssociatedSignalSourceInfo associatedSignal = 
				roamingLogic.createVisualization(apSet, quantityIdManager, null, standardDeviation, quantitySupport, dataRateSettings, this, applicableTechnologies, useMeasuredNoise, quantityApSet);

	
		if (associatedSignal == null || associatedSignal.getSignalSourceId()<0)
			return Double.NaN;

		// A rate already computed by the roaming logic wins over the table lookup below.
		if (!Double.isNaN(associatedSignal.getDataRate()))
			return associatedSignal.getDataRate();
		
		// Through the eleven-argument overload, -85.0 reaches the twelve-argument overload as
		// minimumThreshold and 0.0 as its noiseFloor. The modelled branch therefore derives the
		// effective floor from 0.0.
		double snrValue = getSignalToNoiseRatio(slot, quantityIdManager, apSet, quantitySupport, dataRateSettings, standardDeviation, -85.0, applicableTechnologies, 0.0, useMeasuredNoise, quantityMap);

		WLAN_BAND band 
			= quantitySupport.getQuantityWlanBand(associatedSignal.getSignalSourceId());
		
		// The setup is looked up for the fallback technology. resolveDataRate receives that same
		// fallback, so its technology check matches whenever a setup was found.
		DataRateSetup drs = getDataRateSetup(band, applicableTechnologies, dataRateSettings);

		return resolveDataRate(associatedSignal.getSignalStrength(), drs, snrValue, getApplicableWlanTechnology(band, applicableTechnologies));
	}

	/**
	 * Encodes the associated source's band as the ordinal of a SupportedTechnology value. The
	 * result is a double so that NaN can mean no association or an unmapped band.
	 */
	public double getSupportedTechnology(Slot slot, 
			    QuantityIdManager quantityIdManager,
			    SlotQuantityModel apSet,
			    WlanQuantitySupport quantitySupport,
			    DataRateSettings dataRateSettings,
			    double standardDeviation,
			    Set applicableTechnologies) {
		if (apSet == null || roamingLogic == null) {
			return Double.NaN;
		}

		AssociatedSignalSourceInfo associatedSignal = 
				roamingLogic.createVisualization(apSet, quantityIdManager, null, standardDeviation, quantitySupport, dataRateSettings, this, applicableTechnologies, false, null);
	
		if (associatedSignal == null || associatedSignal.getSignalSourceId()<0)
			return Double.NaN;
		
		WLAN_BAND band = associatedSignal.getBand();
		
		switch (band) {
		case B:
			return VisualizationVariables.SupportedTechnology.B.ordinal();
		case G:
			return VisualizationVariables.SupportedTechnology.G.ordinal();
		// Plain N maps to the 2.4 GHz value and the extension-channel band to the 5 GHz value.
		case N:
			return VisualizationVariables.SupportedTechnology.N_24.ordinal();
		case N_EXTENSION_CHANNEL:
			return VisualizationVariables.SupportedTechnology.N_5.ordinal();
		case A:
			return VisualizationVariables.SupportedTechnology.A.ordinal();
		default:
			return Double.NaN;
		}
	}
		

	/**
	 * Picks a rate from a setup: the entry latest in the array whose minimum SNR is met and whose
	 * sensitivity is strictly below the signal strength. A technology mismatch, a null setup, no
	 * rate array or a NaN strength gives NaN.
	 */
	public static double resolveDataRate(double signalStrength, DataRateSetup setup, double snr, WLAN_BAND wlanTechnology) {
		if (setup == null || Double.isNaN(signalStrength))
			return Double.NaN;

		if (wlanTechnology != setup.getTechnology())
			return Double.NaN;
		
		DataRate[] dataRates = setup.getDataRates();
		if (dataRates == null)
			return Double.NaN;

		// Scanning from the end makes later entries win. Example: rates 6 (SNR 5, sens -90), 24
		// (15, -80) and 54 (25, -70), with SNR 18 and strength -75, skip 54 and return 24. A NaN
		// SNR fails every comparison and gives NaN.
		for (int i = dataRates.length - 1; i >= 0; i--) {
			if (snr >= dataRates[i].getMinSNR() &&
				signalStrength > dataRates[i].getSensitivity())
				return dataRates[i].getRate();
		}
		return Double.NaN;
	}

    /**
     * Returns the given technology if it is applicable, otherwise a compatible
     * older technology that is applicable, or null if there is none.
     */
	public static WLAN_BAND getApplicableWlanTechnology(WLAN_BAND tech, Set applicableTechnologies) {
		
		// Fallback order: N falls back to G, then B, and G falls back to B. Any other technology
		// not in the set gives null. Example: N with only B applicable gives B.
		if (applicableTechnologies.contains(tech))
			return tech;

		if (tech == WLAN_BAND.N) {
			if (applicableTechnologies.contains(WLAN_BAND.G))
				return WLAN_BAND.G;
			if (applicableTechnologies.contains(WLAN_BAND.B))
				return WLAN_BAND.B;
		}
	
		if (tech == WLAN_BAND.G && applicableTechnologies.contains(WLAN_BAND.B))
			return WLAN_BAND.B;
		
		return null;
	}
	
	/**
	 * N counts as applicable only if some N setup's channel range covers channelNumber. Otherwise
	 * N falls back by channel: A for channel 26 and above, G then B below 26. Example: N on 36
	 * with N setups covering 1 to 13 and A applicable gives A.
	 */
	public static WLAN_BAND getApplicableWlanTechnology(WLAN_BAND tech, Set applicableTechnologies, int channelNumber, DataRateSettings dataRateSettings) {
		if (applicableTechnologies.contains(tech)) {
			if (tech == WLAN_BAND.N) {
				for (int i = 0; i < dataRateSettings.getSetups().length; ++i) {
					DataRateSetup setup = dataRateSettings.getSetups()[i];
					// Null setups are skipped instead of failing the scan.
					if (setup == null)
						continue;
					if (setup.getTechnology() == WLAN_BAND.N) {
						int channelFrom = setup.getChannelFrom();
						int channelTo = setup.getChannelTo();
						if (channelFrom <= channelNumber && channelNumber <= channelTo) {
							return WLAN_BAND.N;
						}
					}
				}
			}
			else {
				return tech;
			}
		}
		
		if (tech == WLAN_BAND.N) {
			// Channel 26 and above is treated as the A band's range and lower channels as the B/G
			// range.
			if (channelNumber >= 26) {
				if (applicableTechnologies.contains(WLAN_BAND.A)) {
					return WLAN_BAND.A;
				}
			}
			else {
				if (applicableTechnologies.contains(WLAN_BAND.G))
					return WLAN_BAND.G;
				if (applicableTechnologies.contains(WLAN_BAND.B))
					return WLAN_BAND.B;
			}
		}
	
		if (tech == WLAN_BAND.G) {
			if (applicableTechnologies.contains(WLAN_BAND.G))
				return WLAN_BAND.G;
			if (applicableTechnologies.contains(WLAN_BAND.B))
				return WLAN_BAND.B;
		}
		
		return null;
	}
	

	/**
	 * Like the settings-aware overload, but an applicable technology is returned directly, so N
	 * needs no matching setup channel range.
	 */
	public static WLAN_BAND getApplicableWlanTechnology(WLAN_BAND tech, Set applicableTechnologies, int channelNumber) {
		
		if (applicableTechnologies.contains(tech))
			return tech;

		if (tech == WLAN_BAND.N) {
			if (channelNumber >= 26) {
				if (applicableTechnologies.contains(WLAN_BAND.A)) {
					return WLAN_BAND.A;
				}
			}
			else {
				if (applicableTechnologies.contains(WLAN_BAND.G))
					return WLAN_BAND.G;
				if (applicableTechnologies.contains(WLAN_BAND.B))
					return WLAN_BAND.B;
			}
		}
	
		if (tech == WLAN_BAND.G) {
			if (applicableTechnologies.contains(WLAN_BAND.G))
				return WLAN_BAND.G;
			if (applicableTechnologies.contains(WLAN_BAND.B))
				return WLAN_BAND.B;
		}
		
		return null;
	}
	
	/**
	 * Exact-technology lookup. It returns the shared NULL_DATA_RATE_SETUP sentinel rather than
	 * null for a null technology, a null setup array or no match. The first matching setup wins.
	 */
	public static DataRateSetup getDataRateSetup(DataRateSettings dataRateSettings, WLAN_BAND technology) {
		if (technology == null)
			return DataRateSetup.NULL_DATA_RATE_SETUP;
	
		DataRateSetup[] setups = dataRateSettings.getSetups();
		if (setups != null) {
			for (int i = 0; i < setups.length; ++i) {
				if (setups[i].getTechnology() == technology)
					return setups[i];
			}
		}
		return DataRateSetup.NULL_DATA_RATE_SETUP;
	}

	/**
	 * Returns NULL_DATA_RATE_SETUP, never null, when no applicable fallback exists or no setup has
	 * that technology.
	 */
	public static DataRateSetup getDataRateSetup(WLAN_BAND technology, Set applicableTechnologies, DataRateSettings dataRateSettings) {
		// The setup is chosen for the fallback technology, not for the given technology itself.
		// This matches the technology that getDataRate passes to resolveDataRate.
		WLAN_BAND band = getApplicableWlanTechnology(technology, applicableTechnologies);
		if (band == null)
			return DataRateSetup.NULL_DATA_RATE_SETUP;
	
		DataRateSetup[] setups = dataRateSettings.getSetups();
		if (setups != null) {
			for (int i = 0; i < setups.length; ++i) {
				if (setups[i].getTechnology() == band)
					return setups[i];
			}
		}
		return DataRateSetup.NULL_DATA_RATE_SETUP;
	}

	/**
	 * Sums other sources' linear interference, optionally adds the noise floor, and converts the
	 * total to dB. It returns NaN below minimumThreshold and otherwise scales the excess over the
	 * threshold by standardDeviation. Example: two fully overlapping -80 sources (1e-4 each) plus
	 * a -90 floor (3.16e-5) give -72.7. With a deviation of 0.5 the result is -90 + 17.3·0.5,
	 * about -81.35.
	 */
	private double computeInterferenceDbm
		(AssociatedSignalSourceInfo associatedSignal,
		 QuantityIDSet interferenceSources,
		 SlotQuantityModel apSet,
		 WlanQuantitySupport quantitySupport,
		 NextGenerationRadioChannel radioChannel,
		 double standardDeviation,
		 double minimumThreshold,
		 boolean addNoiseFloor,
		 ConversionFunction rssiNormalizer,
		 Set applicableTechnologies,
		 GridValueSink gridValueSink) { 
		
		int apIndex = getValidApIndex(standardDeviation, addNoiseFloor, associatedSignal);
		if (apIndex < 0)
			return Double.NaN;

		double sum = sumInterference(apSet, quantitySupport, apIndex, 
				interferenceSources, rssiNormalizer, radioChannel, gridValueSink);

	
		// The floor is added in linear units, so it combines with interference as a sum rather
		// than as a dB maximum.
		double sumWithNoise = (addNoiseFloor) ? (sum + toPower(minimumThreshold)) : sum;
		
		
		double dbSumInterference = toDbm(sumWithNoise);
		
		double offset = minimumThreshold;

		// A zero sum without a floor converts to negative infinity and is rejected here as NaN.
		if (dbSumInterference     < offset) {
			return Double.NaN;
		}

		// A deviation of 1 returns the total unchanged, and 0 returns the threshold itself.
		return offset + (dbSumInterference - offset) * standardDeviation; 
	}
	
	/**
	 * Returns null for any other type, including null, because instanceof is false for null.
	 */
	protected static HighThroughputProperties asHighThroughputProperties(AbstractSignalSourceProperties properties) {
		if (properties instanceof HighThroughputProperties)
			return (HighThroughputProperties)properties;

		return null;
	}

	/**
	 * Returns -1 for a negative deviation, or for a zero deviation without a noise floor.
	 * Otherwise it returns the associated source id, which callers have already checked is
	 * non-negative.
	 */
	private int getValidApIndex(
					double standardDeviation,
					boolean addNoiseFloor,
					AssociatedSignalSourceInfo associatedSignal) {
		if (standardDeviation < 0.0)
			return -1;

		if (standardDeviation == 0.0 && !addNoiseFloor)
			return -1;

		return associatedSignal.getSignalSourceId();
	}

	/**
	 * Same summation as computeInterferenceDbm, but the result is rebuilt against the fixed -100
	 * floor whatever minimumThreshold is. Example: one fully overlapping -80 source gives 1e-4 +
	 * 1e-5 = 1.1e-4, about -79.2, with a deviation of 1.
	 */
	private double computeTemporaryInterferenceDbm
		(AssociatedSignalSourceInfo associatedSignal,
		 QuantityIDSet interferenceSources,
		 SlotQuantityModel apSet,
		 WlanQuantitySupport quantitySupport,
		 NextGenerationRadioChannel radioChannel,
		 double standardDeviation,
		 double minimumThreshold,
		 boolean addNoiseFloor,
		 ConversionFunction rssiNormalizer,
		 Set applicableTechnologies,
		 GridValueSink gridValueSink) { 
		
		int apIndex = getValidApIndex(standardDeviation, addNoiseFloor, associatedSignal);
		if (apIndex < 0)
			return Double.NaN;

		double sum = sumInterference(apSet, quantitySupport, apIndex, 
				interferenceSources, rssiNormalizer, radioChannel, gridValueSink);

	
		double sumWithNoise = (addNoiseFloor) ? (sum + toPower(minimumThreshold)) : sum;
		
		
		double dbSumInterference = toDbm(sumWithNoise);
		
		// the result is always computed against a fixed noise floor
		double recalculateNoiseFloor = -100.0;
		// The floor is added to the raw sum, not to sumWithNoise, so a threshold added above is
		// not counted twice.
		double sumTemporaryWithNoise = sum + toPower(recalculateNoiseFloor);
		
		double dbSumTemporaryInterference = toDbm(sumTemporaryWithNoise);
		
		return recalculateNoiseFloor + (dbSumTemporaryInterference - recalculateNoiseFloor) * standardDeviation;
	}
	
	/**
	 * Iterates every entry of every group and adds each source's contribution from
	 * interferenceFromSource. The associated source's band is read once and reused for every
	 * comparison.
	 */
	private double sumInterference
    			(SlotQuantityModel apSet,
    			 WlanQuantitySupport quantitySupport,
    			 int apIndex,
    			 QuantityIDSet interferenceSources,
    			 ConversionFunction rssiNormalizer,
    			 NextGenerationRadioChannel radioChannel,
    			 GridValueSink gridValueSink) {
    
		double sum = 0;
		WLAN_BAND appliedBand = quantitySupport.getQuantityWlanBand(apIndex);
		
		for (int i = 0; i < apSet.groupCount(); ++i) {
			ObservationGroup cc = apSet.getGroup(i);
			// A single null group makes the whole sum NaN, which then makes the dB value NaN.
			if (cc == null)
				return Double.NaN;
			
			for (int j = 0; j < cc.getEntryCount(); ++j) {
				WeightedStatistics m = cc.getEntry(j);
				if (m == null)
					continue;
				
				sum += interferenceFromSource(quantitySupport, m, apIndex, interferenceSources, appliedBand, rssiNormalizer, radioChannel, gridValueSink);
			}
		}
		return sum;    
	}
	
    
	/**
	 * Splits channels at 26: channel 26 and below map to TWO_GIGS, higher ones to FIVE_GIGS.
	 * Channel tests elsewhere in this class place 26 itself in the upper group (>= 26).
	 */
	private LinkSpeed getBandForChannel(int channelNumber) {
		if (channelNumber <= 26)
			return LinkSpeed.TWO_GIGS;
		else
			return LinkSpeed.FIVE_GIGS;
	}
    
	/**
	 * A source contributes only when it is not the associated source, its band can interfere, and
	 * its id is listed in interferenceSources. The contribution is its mean converted to linear
	 * units times the overlap factor between the two channels. Example: a -70 mean with factor 0.5
	 * gives 3.16e-4 · 0.5, about 1.58e-4.
	 */
	private double interferenceFromSource(WlanQuantitySupport quantitySupport, WeightedStatistics m, 
											int apIndex, QuantityIDSet interferenceSources,
											WLAN_BAND appliedBand, ConversionFunction rssiNormalizer,
											NextGenerationRadioChannel radioChannel, GridValueSink gridValueSink) {
		int channelApId = m.getIndex();
		WLAN_BAND band =
			quantitySupport.getQuantityWlanBand(channelApId);
    	
		HighThroughputProperties properties = null;
		if (band == WLAN_BAND.N) {
			properties = asHighThroughputProperties(quantitySupport.getAdditionalProperties(channelApId));
		}
    	
		int apChannel = quantitySupport.getQuantityChannel(apIndex);
		int channel = quantitySupport.getQuantityChannel(channelApId);
		double interferenceFromSourceValue;
    	
		if (channelApId != apIndex && 
				canInterfere(appliedBand, band, apChannel, channel)
				&& interferenceSources.contains(channelApId)) {
    		
			double offset = 0;
    		
			NextGenerationRadioChannel interferingRadioChannel = null;
    		
			// Bonded N interferers are placed on their centre channel. If that centre lands in the
			// other frequency group from the associated source's primary channel, the interferer
			// contributes nothing.
			if (properties != null && band == WLAN_BAND.N && properties.isChannelBondingOn()) {
				interferingRadioChannel = getBondedChannel(m.getIndex(), quantitySupport, properties);
				LinkSpeed bandA = getBandForChannel(apChannel);
				LinkSpeed bandB = getBandForChannel(interferingRadioChannel.getChannel());
    			
				if (bandA != bandB) {

					return 0;
				}
    			
			}
			else {
				interferingRadioChannel = getChannel(m.getIndex(), quantitySupport);
			}
    		
			// The overlap model returns a multiplicative factor between the interfering and the
			// associated channel.
			offset = interferenceCalculator.getInterference (interferingRadioChannel, radioChannel);
    		
			// Note: If we have an rssiNormalizer we normalize the interfering signal power level 
			// before we add the value to the chosen signal strength otherwise both values are
			// unnormalized.
			
			double interferenceValue = m.getMean();
			if (rssiNormalizer != null) {
				// A normalized mean is reversed to raw units with its fractional part dropped,
				// matching how the associated strength is handled in the SNR methods.
				interferenceValue = rssiNormalizer.reverse(interferenceValue).intValue();
			}
    		
			// The sink receives the dB value and factor before conversion, once for each
			// contributing source.
			if (gridValueSink != null)
				gridValueSink.setValue(apIndex, channelApId, interferenceValue, offset);
			double power = toPower(interferenceValue);
    		
			// A NaN power contributes 0, so one bad mean doesn't poison the sum.
			if (!Double.isNaN(power))
				interferenceFromSourceValue = power * offset;
			else 
				interferenceFromSourceValue = 0.0;
		}
		else 
			interferenceFromSourceValue = 0.0;
		return interferenceFromSourceValue; 
	}
    
	/**
	 * Same band always interferes, and B and G always interfere with each other. A and N interfere
	 * when the N side's channel is 26 or above, and N interferes with B or G when the N side's
	 * channel is below 26. Example: chosen N on channel 6 with a G interferer gives true, and on
	 * channel 36 gives false.
	 */
	private boolean canInterfere(WLAN_BAND chosen, WLAN_BAND interfering, int chosenChannelNumber, int interferingChannelNumber) {
		
		if (chosen == interfering)
			return true;
    	
		// if the client is listening in 11b/g and the interferring
		// frame is 11b/g, the interfering frame can interfere.
    	
		if (chosen == WLAN_BAND.G && interfering == WLAN_BAND.B)
			return true;
    	
		if (chosen == WLAN_BAND.B && interfering == WLAN_BAND.G)
			return true;
    	
		if (chosen == WLAN_BAND.A && interfering == WLAN_BAND.N && interferingChannelNumber >= 26)
			return true;
    	
		if (chosen == WLAN_BAND.N && interfering == WLAN_BAND.A && chosenChannelNumber >= 26)
			return true;
    	
		// if the client is listening in 11b/g and the interferring
		// frame is 11n, the interfering frame can interfere
		// when the 11n channel is below 26
		if (chosen == WLAN_BAND.N && interfering == WLAN_BAND.G && chosenChannelNumber < 26)
			return true; 
		
		if (chosen == WLAN_BAND.G && interfering == WLAN_BAND.N && interferingChannelNumber < 26)
			return true; 
		
		if (chosen == WLAN_BAND.N && interfering == WLAN_BAND.B && chosenChannelNumber < 26)
			return true; 
		
		if (chosen == WLAN_BAND.B && interfering == WLAN_BAND.N && interferingChannelNumber < 26)
			return true; 
		
		// if the client is listening in 11b/g and the interferring
		// frame is 11n on a channel of 26 or above, the interfering frame cannot interfere
    	
		if (chosen == WLAN_BAND.N && interfering == WLAN_BAND.G && chosenChannelNumber >= 26)
			return false; 
		
		if (chosen == WLAN_BAND.G && interfering == WLAN_BAND.N && interferingChannelNumber >= 26)
			return false; 
		
		if (chosen == WLAN_BAND.N && interfering == WLAN_BAND.B && chosenChannelNumber >= 26)
			return false; 
		
		if (chosen == WLAN_BAND.B && interfering == WLAN_BAND.N && interferingChannelNumber >= 26)
			return false; 
    	
    	
		// Any band pair not matched above, for example A with B, cannot interfere.
		return false;
	}
    
	/**
	 * Uses no normalizer. The useMeasuredNoise flag becomes addNoiseFloor, which decides whether
	 * the floor is added and whether a zero deviation is accepted.
	 */
	private double computeInterferenceDbmDefault
		(AssociatedSignalSourceInfo associatedSignal,
		 QuantityIDSet interferenceSources,
		 SlotQuantityModel apSet,
		 WlanQuantitySupport quantitySupport,
		 NextGenerationRadioChannel channelNumber,
		 double standardDeviation,
		 double noiseFloor,
		 boolean useMeasuredNoise, Set applicableTechnologies,
		 GridValueSink gridValueSink) {
		return computeInterferenceDbm(associatedSignal, interferenceSources, apSet, quantitySupport, channelNumber, standardDeviation, noiseFloor, useMeasuredNoise, null, applicableTechnologies, gridValueSink);
	}
	
	/**
	 * The centre channel is the integer mean of the primary and extension channels. Example:
	 * primary 36 with extension 40 gives 38, and 1 with 5 gives 3. It is cached by id, so later
	 * property changes are not seen until reset.
	 */
	private NextGenerationRadioChannel getBondedChannel(int apId, WlanQuantitySupport quantitySupport, HighThroughputProperties properties) {
		NextGenerationRadioChannel result = (NextGenerationRadioChannel)bondedChannelCache.getObject(apId);
		
		if (result == null) {
			WLAN_BAND band 
				= quantitySupport.getQuantityWlanBand(apId);
			
			if (properties != null && band == WLAN_BAND.N && properties.isChannelBondingOn()) {
				int channelNumber = (properties.getExtensionChannelNumber() + quantitySupport.getQuantityChannel(apId)) / 2;
			
				bondedChannelCache.add(apId,new NextGenerationRadioChannel(channelNumber, WLAN_BAND.N_EXTENSION_CHANNEL, band.getName())); 
				result = (NextGenerationRadioChannel)bondedChannelCache.getObject(apId);
			}
			else return null;
		}
		
		return result;
	}

	/**
	 * Builds the plain channel from the source's channel number and band, caches it by id, and
	 * returns the cached object until reset.
	 */
	private NextGenerationRadioChannel getChannel(int apId, WlanQuantitySupport quantitySupport) {
		NextGenerationRadioChannel result = (NextGenerationRadioChannel)channelCache.getObject(apId);
		
		if (result == null) {
			int channelNumber = quantitySupport.getQuantityChannel(apId);
			WLAN_BAND band 
				= quantitySupport.getQuantityWlanBand(apId);
			result = new NextGenerationRadioChannel(channelNumber, band, band.getName());
			channelCache.add(apId, result);
		}
		
		return result;
	}
	
	/**
	 * Subtracts interference from the signal, reversing a normalized signal to raw units first.
	 * The result is clamped at zero. Example: -65 against -90 gives 25, and -95 against -90 gives
	 * 0.
	 */
	public double getSNR(double measuredInterference, double signalStrength, ConversionFunction rssiNormalized) {
		double value = Double.NaN;

		if (rssiNormalized != null) {
			value = rssiNormalized.reverse(signalStrength).intValue() - measuredInterference;
		} else {
			value = signalStrength - measuredInterference;
		}
		if (value < 0.0) {
			return 0.0;
		}
		
		return value;
	}

	/**
	 * Measured-noise SNR for a vertex. The internal selector's select picks the source, then the
	 * secondary model's floor is compared with the primary model's floor.
	 */
	public double getSignalToNoiseRatioUsingMeasuredNoise(int vertexId, CalculationSettings calculationSettings) {
		AssociatedSignalSourceInfo associatedAP = 
			 signalSelector.select(vertexId, this, calculationSettings);
		if (associatedAP == null)
			return Double.NaN;

		int associatedApId = associatedAP.getSignalSourceId();
		if (associatedApId < 0)
			return Double.NaN;

		int channel = calculationSettings.getWlanSupport().getQuantityChannel(associatedApId);
		
		return getSNR(getMeasuredInterference(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				 calculationSettings.getQuantityIdManager(), /* quantityIdManager, */
				 calculationSettings.getSecondaryModel().getFloor(vertexId), /* SlotQuantityModel newApCollection,  */
				 calculationSettings.getPrimaryModel().getFloor(vertexId), /* SlotQuantityModel oldApCollection, */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getDataRateSettings(),
				 calculationSettings.getStandardDeviation(),
				 calculationSettings.getScale(), 
				 calculationSettings.getAccessPoints(),
				 channel),
			  associatedAP.getSignalStrength(),
			  calculationSettings.getConversionFunction());
	}
    
	/**
	 * Clears both channel caches. This is needed after any source's channel, band or bonding
	 * settings change, since both lookups would otherwise keep returning the old channel objects.
	 */
	public void reset() {
		channelCache.reset();
		bondedChannelCache.reset();
	}

	/**
	 * Fast approximation of a raised to the power b, built directly from the
	 * high 32 bits of the IEEE 754 double representation.
	 */
	public static double pow(double a, double b) {
		// The cast to long truncates the expression before the shift, and the low 32 bits of the
		// result are always zero, so precision is limited to the high word.
		return Double.longBitsToDouble((long) (9.07665E06 * (a - 1.0) / (a + 1.0 + 4.0 * Math.sqrt(a)) * b
				+ 1.072632447E09) << 32);
	}

	/**
	 * Converts a dB value to a linear amplitude value.
	 */
	public static double toPower(double value) {
		// Example: -60 gives 0.001 and 0 gives 1.0.
		return Math.pow(10.0, value / 20.0);
	}
	
	/**
	 * Converts a linear amplitude value back to dB.
	 */
	public static double toDbm(double value) {
		// Example: 0.001 gives -60. Zero gives negative infinity and negative inputs give NaN,
		// following Math.log.
		return Math.log(value) * dbScaleFactor;
	}

	/**
	 * Uses the primary model as the survey map and the position topology for rail lengths, with no
	 * normalizer.
	 */
	public double getCalibrationQuality(int vertexId,
			CalculationSettings calculationSettings) {
		return getCalibrationQuality(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot, */
				 calculationSettings.getQuantityIds(), /* quantityIds, */
				 calculationSettings.getPrimaryModel(), /* signalSourceMap, */
				 calculationSettings.getPositionTopology()); /* positioningModel */
	}
	
	/**
	 * Passes the configured access-point set as the applicable technologies.
	 */
	public double getSupportedTechnology(int vertexId,
			CalculationSettings calculationSettings) {
		return getSupportedTechnology(calculationSettings.getPrimaryModel().getTopology() .getSlot(vertexId),  /* slot */
				 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				 calculationSettings.getPrimaryModel().getFloor(vertexId), /* SlotQuantityModel apSet */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getDataRateSettings(), /* DataRateSettings dataRateSettings */
				 calculationSettings.getStandardDeviation(), /* double standardDeviation */
				 calculationSettings.getAccessPoints());  /* Set applicableTechnologies */
	}

	/**
	 * isEnabled() controls whether measured noise from the secondary model is used.
	 */
	public double getDataRate(int vertexId,
			CalculationSettings calculationSettings) {
		return getDataRate(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				 calculationSettings.getPrimaryModel().getFloor(vertexId), /* SlotQuantityModel apSet */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getDataRateSettings(), /* DataRateSettings dataRateSettings */
				 calculationSettings.getStandardDeviation(), /* double standardDeviation */
				 calculationSettings.getAccessPoints(),  /* Set applicableTechnologies */
				 calculationSettings.isEnabled(), /* boolean useMeasuredNoise */
				 calculationSettings.getSecondaryModel()); /* SurveyContext quantityMap */
	}

	/**
	 * The scale setting is passed as the minimum threshold that becomes the effective noise floor.
	 */
	public double getInterference(int vertexId,
			CalculationSettings calculationSettings) {
		return getInterference
		(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				      calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				      calculationSettings.getPrimaryModel().getFloor(vertexId), /* SlotQuantityModel apSet, */
				      calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				      calculationSettings.getDataRateSettings(), /* DataRateSettings dataRateSettings */
				      calculationSettings.getStandardDeviation(), /* double standardDeviation */
				      calculationSettings.getScale(), /* double minimumThreshold */
				      calculationSettings.getAccessPoints());  /* Set applicableTechnologies */
	}
	
	/**
	 * The secondary model supplies the newer observations and the primary model the older ones.
	 * The selected index is passed as the associated source id.
	 */
	public double getMeasuredInterference(int vertexId,
			CalculationSettings calculationSettings) {
		return getMeasuredInterference
		(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				      calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				      calculationSettings.getSecondaryModel().getFloor(vertexId), /* SlotQuantityModel apSet, */
				      calculationSettings.getPrimaryModel().getFloor(vertexId), /* SlotQuantityModel oldApSet, */
				      calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				      calculationSettings.getDataRateSettings(), /* DataRateSettings dataRateSettings */
				      calculationSettings.getStandardDeviation(), /* double standardDeviation */
				      calculationSettings.getScale(), 
				      calculationSettings.getAccessPoints(),  /* Set applicableTechnologies */
					  calculationSettings.getSelectedIndex());  /* int associatedApId */
	}
	
	/**
	 * Uses the selected access points as the channel-bonding list and the minimum signal as the
	 * strength offset.
	 */
	public BooleanFlags getNetworkProperties(int vertexId,
			CalculationSettings calculationSettings) {
		return getNetworkProperties(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot, */
				 calculationSettings.getQuantityIdManager().getSelectedAccessPoints(), /* channelBondingApList,  */ /* QuantityIDSet */
				 calculationSettings.getPrimaryModel(), /* signalSourceMap, */
				 calculationSettings.getPositionTopology(), /* positioningModel */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getAccessPoints(), /* Set applicableTechnologies */	 
				 calculationSettings.getMinimumSignal(), /* double signalStrengthOffset */
				 calculationSettings.getDataRateSettings());
	}

	/**
	 * Same argument mapping as the vertex getNetworkProperties.
	 */
	public double getNumberOfAPs(int vertexId,
			CalculationSettings calculationSettings) {
		return getNumberOfAPs(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot, */
				 calculationSettings.getQuantityIdManager().getSelectedAccessPoints(), /* channelBondingApList,  */ /* QuantityIDSet */
				 calculationSettings.getPrimaryModel(), /* signalSourceMap, */
				 calculationSettings.getPositionTopology(), /* positioningModel */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getAccessPoints(), /* Set applicableTechnologies */	 
				 calculationSettings.getMinimumSignal(), /* double signalStrengthOffset */
				 calculationSettings.getDataRateSettings());
	}

	/**
	 * The caller chooses the selection module, so this vertex overload can differ from
	 * getSignalStrength with the internal selector.
	 */
	public double getSignalStrength(int vertexId,
			CalculationSettings calculationSettings,
			ModuleFactory roamingAlgorithm) {		
		return getSignalStrength
		(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				 calculationSettings.getPrimaryModel().getFloor(vertexId), /* SlotQuantityModel apSet, */
				 roamingAlgorithm, /* roamingLogic */
				 calculationSettings.getConversionFunction(),
				 calculationSettings.getWlanSupport(),/*WlanQuantitySupport quantitySupport */
				 calculationSettings.getAccessPoints(),  /* Set applicableTechnologies */
				 calculationSettings.getDataRateSettings());
	}

	public double getSignalToNoiseRatio(int vertexId,
			CalculationSettings calculationSettings) {
		double minimumThreshold = Double.NaN; 
		
		// With measured noise enabled the whole modelled path below is skipped.
		if (calculationSettings.isEnabled()) {
			return getSignalToNoiseRatioUsingMeasuredNoise(vertexId, calculationSettings);
		} 
		
		// Reached only when isEnabled() returned false above. getScale() becomes the noiseFloor
		// from which the modelled path derives the effective floor.
		return getSignalToNoiseRatio
	 (calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				 calculationSettings.getPrimaryModel().getFloor(vertexId), /* SlotQuantityModel apSet, */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getDataRateSettings(), /* DataRateSettings dataRateSettings */
				 calculationSettings.getStandardDeviation(), /* double standardDeviation */
				 minimumThreshold, /* double minimumThreshold */
				 calculationSettings.getConversionFunction(),
				 calculationSettings.getAccessPoints(), /* Set applicableTechnologies */
				 calculationSettings.getScale(),
				 calculationSettings.isEnabled(),
				 calculationSettings.getSecondaryModel()); /* SurveyContext quantityMap */
	}
    
	/**
	 * Resolves the slot from the primary model's topology and uses the primary model as the survey
	 * map.
	 */
	public int getAssociatedAP(int vertexId, CalculationSettings calculationSettings, ModuleFactory associationLogic) {
		return getAssociatedAP(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				 calculationSettings.getPrimaryModel(), /* signalSourceMap, */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getAccessPoints(), /* Set applicableTechnologies */
				 calculationSettings.getDataRateSettings(),
				 associationLogic);
	}
    
	/**
	 * Same mapping as getAssociatedAP, but the internal selector does the selection.
	 */
	public int getStrongestAP(int vertexId, CalculationSettings calculationSettings) {
		return getStrongestAP(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),  /* slot */
				 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
				 calculationSettings.getPrimaryModel(), /* signalSourceMap, */
				 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
				 calculationSettings.getAccessPoints(), /* Set applicableTechnologies */
				 calculationSettings.getDataRateSettings());
	}

	/**
	 * Same argument mapping as the vertex getDataRate.
	 */
	public double getMaxThroughput(int vertexId, CalculationSettings calculationSettings) {
		return getMaxThroughput
			(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),   /* slot */
			 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
			 calculationSettings.getPrimaryModel().getFloor(vertexId),   /* SlotQuantityModel apSet, */
			 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
			 calculationSettings.getDataRateSettings(), /* DataRateSettings dataRateSettings */
			 calculationSettings.getStandardDeviation(), /* double standardDeviation */
			 calculationSettings.getAccessPoints(),  /* Set applicableTechnologies */
			 calculationSettings.isEnabled(), /* boolean useMeasuredNoise */
			 calculationSettings.getSecondaryModel()); /* SurveyContext quantityMap */
	}

	/**
	 * Maximum throughput for the associated source. It needs a noise floor and metric from the
	 * selection, configures the shared estimator for the source's band and frequency group, then
	 * runs an estimate with an interference factor of 1.0.
	 */
	public double getMaxThroughput(Slot slot, 
			    QuantityIdManager quantityIdManager,
			    SlotQuantityModel apSet,
			    WlanQuantitySupport quantitySupport,
			    DataRateSettings dataRateSettings,
			    double standardDeviation,
			    Set applicableTechnologies,
				boolean useMeasuredNoise,
			    SurveyContext quantityMap) {
		if (apSet == null || roamingLogic == null) {
			return Double.NaN;
		}

		SlotQuantityModel quantityApSet = null;
		if (quantityMap != null && useMeasuredNoise)
			quantityApSet = quantityMap.getFloor(slot.getID());

		AssociatedSignalSourceInfo associatedSignal = 
				roamingLogic.createVisualization(apSet, quantityIdManager, null, standardDeviation, quantitySupport, dataRateSettings, this, applicableTechnologies, useMeasuredNoise, quantityApSet);

	
		if (associatedSignal == null || associatedSignal.getSignalSourceId()<0)
			return Double.NaN;

		// Without both a noise floor and a metric the estimator has nothing to work from, so NaN
		// is returned.
		if (Double.isNaN(associatedSignal.getNoiseFloor()) || Double.isNaN(associatedSignal.getMetric()))
			return Double.NaN;

		HighThroughputProperties properties = asHighThroughputProperties(quantitySupport.getAdditionalProperties(associatedSignal.getSignalSourceId()));
		
		// The frequency group comes from the primary channel via the channel-26 split, with
		// channel 26 itself counted as 2.4 GHz.
		LinkSpeed band = this.getBandForChannel(quantitySupport.getQuantityChannel(associatedSignal.getSignalSourceId()));
		FrequencyBand frequencyBand = FrequencyBand.TWO;
		if (LinkSpeed.FIVE_GIGS.equals(band))
			frequencyBand = FrequencyBand.FIVE;

		// A fresh MAC parameter object and the current traffic profile are used on every call, so
		// earlier calls leave no configuration behind.
		mediumUsageEstimator.configure(dataRateSettings, associatedSignal.getBand(), frequencyBand, trafficProfile, properties, new IEEE80211MacParameters());
		
		mediumUsageEstimator.estimateMediumUsage(associatedSignal.getNoiseFloor(), associatedSignal.getMetric(), 1.0);
		
		// Read after estimateMediumUsage because the debug data reflects the last estimate.
		return mediumUsageEstimator.getDebug().optimumBitrateMbps;
	}
	

	/**
	 * The rate argument is forwarded as the interference factor of the slot overload.
	 */
	public double getUniformApplicationMediumUsage(int vertexId, CalculationSettings calculationSettings, double rate, MediumUsageCalculator calculator) {
		return getUniformApplicationMediumUsage
			(calculationSettings.getPrimaryModel().getTopology().getSlot(vertexId),   /* slot */
			 calculationSettings.getQuantityIdManager(), /* quantityIdManager */
			 calculationSettings.getPrimaryModel().getFloor(vertexId),   /* SlotQuantityModel apSet, */
			 calculationSettings.getWlanSupport(),   /*WlanQuantitySupport quantitySupport */
			 calculationSettings.getDataRateSettings(), /* DataRateSettings dataRateSettings */
			 calculationSettings.getStandardDeviation(), /* double standardDeviation */
			 calculationSettings.getAccessPoints(),  /* Set applicableTechnologies */
			 calculationSettings.isEnabled(), /* boolean useMeasuredNoise */
			 calculationSettings.getSecondaryModel(), /* SurveyContext quantityMap */
			 rate,
			 calculator); /* MediumUsageCalculator calculator */
	}

	/**
	 * Estimates medium usage for the associated source and records it, plus the interference heard
	 * from each neighbour, in the calculator. The collector passed to the roaming logic captures
	 * the per-source interference during selection.
	 */
	public double getUniformApplicationMediumUsage(Slot slot, 
			    QuantityIdManager quantityIdManager,
			    SlotQuantityModel apSet,
			    WlanQuantitySupport quantitySupport,
			    DataRateSettings dataRateSettings,
			    double standardDeviation,
			    Set applicableTechnologies,
				boolean useMeasuredNoise,
			    SurveyContext quantityMap,
				double interference,
				MediumUsageCalculator calculator) {
		if (apSet == null || roamingLogic == null) {
			return Double.NaN;
		}

		SlotQuantityModel quantityApSet = null;
		if (quantityMap != null && useMeasuredNoise)
			quantityApSet = quantityMap.getFloor(slot.getID());

		InterferenceCollector interferenceCollector = new InterferenceCollector();
		
		AssociatedSignalSourceInfo associatedSignal = 
				roamingLogic.createVisualization(apSet, quantityIdManager, null, standardDeviation, quantitySupport, dataRateSettings, this, applicableTechnologies, useMeasuredNoise, quantityApSet, interferenceCollector);
	
		if (associatedSignal == null || associatedSignal.getSignalSourceId()<0)
			return Double.NaN;

		// Only a selected association is recorded. Unselected ones give NaN.
		if (!associatedSignal.isSelected())
			return Double.NaN;

		if (Double.isNaN(associatedSignal.getNoiseFloor()) || Double.isNaN(associatedSignal.getMetric()))
			return Double.NaN;

		HighThroughputProperties properties = asHighThroughputProperties(quantitySupport.getAdditionalProperties(associatedSignal.getSignalSourceId()));
		
		LinkSpeed band = this.getBandForChannel(quantitySupport.getQuantityChannel(associatedSignal.getSignalSourceId()));
		FrequencyBand frequencyBand = FrequencyBand.TWO;
		if (LinkSpeed.FIVE_GIGS.equals(band))
			frequencyBand = FrequencyBand.FIVE;

		int apIndex = associatedSignal.getSignalSourceId();

		mediumUsageEstimator.configure(dataRateSettings, associatedSignal.getBand(), frequencyBand, trafficProfile, properties, new IEEE80211MacParameters());
		
		double mediumUsage = mediumUsageEstimator.estimateMediumUsage(associatedSignal.getNoiseFloor(), associatedSignal.getMetric(), interference);
		
		// A NaN usage isn't recorded as a sample, but parameters and neighbours below are still
		// written with that NaN.
		if (!Double.isNaN(mediumUsage))
			calculator.recordSample(slot.getID(), apIndex, mediumUsage);

		double maxThroughput = mediumUsageEstimator.getDebug().optimumBitrateMbps;
		
		calculator.setParameters(associatedSignal.getSignalStrength(), associatedSignal.getNoiseFloor(), associatedSignal.getMetric(), associatedSignal.getSignalSourceId(), maxThroughput);	
		
		// Keys must be Integer source ids and values Double interference, or the casts below throw
		// ClassCastException.
		Map interferenceById = interferenceCollector.getInterferenceMap(apIndex);

		Iterator entries = interferenceById.entrySet().iterator();
		
		while(entries.hasNext()) {
			Map.Entry map = (Map.Entry)entries.next();
			int id = ((Integer)map.getKey()).intValue();
			// The associated source's own entry is skipped, so only true neighbours are recorded.
			if (id == apIndex)
				continue;
			
			double value = ((Double)map.getValue()).doubleValue();
			calculator.recordNeighbour(slot.getID(), apIndex, id, mediumUsage, value);
		}

		return mediumUsage;
	}

	/**
	 * Takes effect at the next configure call in getMaxThroughput or
	 * getUniformApplicationMediumUsage.
	 */
	public void setTrafficProfile(TrafficProfile trafficProfile) {
		this.trafficProfile = trafficProfile;
	}

	public TrafficProfile getTrafficProfile() {
		return trafficProfile;
	}
}
