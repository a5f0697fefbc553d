/*
 * Estimates how many radios each frequency band needs to carry the device demand of a planning
 * area. configure must run after construction, because estimateRadios reads the radio, network and
 * coverage settings it stores. In two-band mode the demand is split between bands by a
 * band-steering share, a capacity-model share or a 0.5 fallback, and each band is estimated on its
 * own. Single-band mode gives the whole demand to one band. For each band, device classes feed a
 * CapacityRequirementPerformer that sums radio demand, and free airtime plus background traffic
 * sets the headroom kept per radio.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.requirements.CoverageRequirementProvider;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.impl.TwoLevelSignalPlanningRequirement;
import com.sellenia.planning.facade.PlanningSystemFactory;
import com.sellenia.rssinormalization.SignalConversionUtil;
import com.sellenia.util.Counter;
import com.sellenia.util.DoubleCounter;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.TrafficProfile.Application;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.CapacityUsageProfile;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

/**
 * Used to estimate capacity of the radios given the devices.
 */
public class CapacityPlanner {
	private static final Logger	logger									= Logger
			.getLogger("com.sellenia.planning.hotspot.loc.capacity");
	
	/**
	 * One instance serves every band; estimateRadiosForBand reconfigures it for each band before
	 * computeFreeAirtime feeds it applications and runs the usage estimate.
	 */
	final MediumUsageEstimator 	mediumUsageEstimator;
	private final WlanTechnologySelector		technologySelector;
	private final UsageProfileRegistry			usageProfiles;
	private final CapacityModel				trafficShareEstimator;
	
	/**
	 * The fields below are null until configure sets them; estimateRadios dereferences
	 * radioSettings straight away.
	 */
	private CapacityRequirementSet	networkSettings;
	private PlanningOperatingModeInfo					radioSettings;
	PropagationProvider				deviceClasses;
	private CoverageRequirementProvider				coverageRequirementProvider;
	final double trafficFactor;
	final double maxDistance;

	public CapacityPlanner(double trafficFactor, double maxDistance)
	{
		this.trafficFactor = trafficFactor;
		// The sign is dropped, so an argument of -30 is stored as 30.
		this.maxDistance = Math.abs(maxDistance);

		this.mediumUsageEstimator = (MediumUsageEstimator) PlanningSystemFactory.getObjectFactoryService().createObject(
				"MediumUsageEstimator");
		this.technologySelector = (WlanTechnologySelector) PlanningSystemFactory.getObjectFactoryService().createObject(
				"ApplicapleWlanTechnologySelector");
		this.usageProfiles = new UsageProfileRegistryImpl();
		this.trafficShareEstimator = new FrequencyBandCapacityEstimator();
	}
	

	public CapacityPlanner configure(PlanningOperatingModeInfo radioSettings, CapacityRequirementSet networkSettings, PropagationProvider deviceClasses, CoverageRequirementProvider coverageRequirementProvider) {
		this.deviceClasses = deviceClasses;
		this.coverageRequirementProvider = coverageRequirementProvider;
		this.radioSettings = radioSettings;
		this.networkSettings = networkSettings;
		
		// Usage profiles and the traffic-share model are both primed from the same settings; the
		// method returns this so it can be chained.
		this.usageProfiles.configure(networkSettings);
		this.trafficShareEstimator.apply(radioSettings, networkSettings, deviceClasses);

		return this;
	}


	public CapacityRequirementEstimate estimateRadios(
			PlanningAreaComposite plan,
			CapacityRequirementDivider demand,
			Optional<PrintStreamPool> debugDump) {
		
		long mapId = plan.getMapId();
		
		IEEE80211MacParameters macParameters = mediumUsageEstimator.getMacParameters();
		
		BandSelection operationMode = radioSettings.getOperationMode();
		// Any mode that is neither TWO_BAND nor single-band falls through to the null return at
		// the end.
		if(BandSelection.TWO_BAND.equals(operationMode)){
			Map<FrequencyBand, BandRequirementEstimate> estimates = new HashMap<>();
			FrequencyBandDistribution split = createBandSplit(plan, demand, macParameters);
			BiConsumer<FrequencyBand, Double> visitor = (b, s) -> {
				// A share of 0.001 or less gets 0 radios without running the band estimate. A band
				// whose estimate comes back null is left out of the map entirely.
				Integer estimate = s > 0.001 ? estimateRadiosForBand(mapId, plan, b, macParameters, demand, s, debugDump) : Integer.valueOf(0);
				if(estimate != null)
					estimates.put(b, new BandRequirementEstimate(new DoubleTriplet(estimate), 1, DoubleTriplet.NaN));
			};
			split.forEachBand( visitor);
			return new CapacityRequirementEstimate(estimates);
		}
		else if(operationMode.isSingleBand())
		{
			Map<FrequencyBand, BandRequirementEstimate> estimates = new HashMap<>();
			FrequencyBand frequencyBand = operationMode.toFrequencyBand();
			// The single band carries all of the traffic.
			double trafficShareInBand = 1d;
			Integer estimate = estimateRadiosForBand(mapId, plan, frequencyBand, macParameters, demand, trafficShareInBand, debugDump);
			if(estimate != null)
				estimates.put(frequencyBand, new BandRequirementEstimate(new DoubleTriplet(estimate), 1, DoubleTriplet.NaN));
			return new CapacityRequirementEstimate(estimates);
		}
		return null;
	}


	private FrequencyBandDistribution createBandSplit(PlanningAreaComposite plan, CapacityRequirementDivider demand, IEEE80211MacParameters macParameters) {
		ActiveNetworkCapacitySettings activeNetworkSettings = networkSettings.getActiveNetworkSettings();
		// Precedence: a 2.4 GHz band-steering configuration wins, then a finite capacity-model
		// share, then an even 0.5 split.
		if(activeNetworkSettings.getBandSteeringTwoPointFourGHzConfiguration().isPresent())
			return new BandSteeringShares(activeNetworkSettings.getBandSteeringTwoPointFourGHzConfiguration().get());
		double twoPointFourtShare = trafficShareEstimator.computeCapacity(plan, demand, macParameters);
		// A NaN or infinite share from the capacity model is rejected here and falls through to
		// the default.
		if(Double.isFinite(twoPointFourtShare))
			return new SimpleFrequencyBandDistribution(twoPointFourtShare);
		
		logger.warn("Could not estimate traffic share between bands. Using default");
		return new SimpleFrequencyBandDistribution(0.5);
	}


	private Integer estimateRadiosForBand(
			long mapId,
			PlanningAreaComposite plan,
			FrequencyBand frequencyBand,
			IEEE80211MacParameters macParameters,
			CapacityRequirementDivider demand,
			double trafficShareInBand,
			Optional<PrintStreamPool> debugDump) {


		Optional<TwoLevelSignalPlanningRequirement> requirement = ApDistanceEstimator.findRequirement(coverageRequirementProvider, plan, frequencyBand);
		// Any band other than FIVE uses the 2.4 GHz device radio settings.
		DeviceRadioSettings radioObj = FrequencyBand.FIVE.equals(frequencyBand) ? radioSettings.band5DeviceRadio : radioSettings.band2DeviceRadio;
		
		Set<WlanAdapterInfo> deviceAdapters = demand.getAdapters();
		mediumUsageEstimator.configure(macParameters, deviceAdapters, networkSettings, technologySelector.getSelection());
		DoubleCounter radioDemand = new DoubleCounter();
		Counter deviceCount = new Counter();
		DoubleCounter apInstances = new DoubleCounter();
		// The performer adds into radioDemand, deviceCount and apInstances while the demand visits
		// each device class. Only radioDemand is read afterwards.
		CapacityRequirementPerformer deviceRequirementConsumer = new CapacityRequirementPerformer(this, frequencyBand, requirement, debugDump, mapId, plan, deviceCount, apInstances, radioObj, trafficShareInBand, radioDemand);
		demand.forEachDeviceClassInAreaOfInterest(deviceRequirementConsumer);

		// The headroom per radio is the required free airtime plus one minus the
		// background-traffic value. For example, free airtime 0.2 with background 0.9 gives 0.3.
		double freeAirtimeNeeded = computeFreeAirtime(plan, frequencyBand, debugDump, radioObj) + (1 - networkSettings.getBackgroundTraffic(Collections.singleton(demand.getRequirement())));
		
		Integer result = computeRadioCount(radioDemand.getValue(), freeAirtimeNeeded);
		// computeRadioCount returns null once the headroom reaches 0.8; that case is logged and
		// the band gets no estimate.
		if(result != null)
			return result;
		
		logger.warn("No point adding radios if backgroud traffic plus required free airtime per radio is " + freeAirtimeNeeded);
		return null;
	}


	int getChannelNumber(FrequencyBand band) {
		// Channel 36 is used for 5 GHz and channel 1 for every other band.
		return FrequencyBand.FIVE.equals(band) ? 36 : 1;
	}

	@SuppressWarnings("resource")
	Optional<WlanBand> findBestWlanBand(WlanAdapterInfo adapter, FrequencyBand frequencyBand) {
		// The stream works on a copy of the adapter's technologies. It keeps known ones that
		// support the band and orders them by the reverse of WlanBand's comparator before taking
		// one. The result is empty when none qualifies.
		return new ArrayList<>(adapter.getAdapterTechnologies())
		.stream()
		.filter(t -> t.isKnown() && t.supportsFrequencyBand(frequencyBand))
		.sorted(Collections.reverseOrder(WlanBand.getComparator()))
		.findAny();
	}

	public static double computeSignalThreshold(TwoLevelSignalPlanningRequirement req, double signal, WlanAdapterInfo best,
			FrequencyBand frequencyBand) {
		double level1 = req.getMinSignalLevel1_dBm();
		// Level 2 takes part only when at least one level-2 AP is required; otherwise both levels
		// equal level 1. Example: levels -67 and -75 give low = -67 and high = -75.
		double level2 = req.getMinApLevel2Count() > 0 ? req.getMinSignalLevel2_dBm()  : level1;
		double low = Math.max(level1, level2);
		double high = Math.min(level1, level2);
		double normalizedSignal = SignalConversionUtil.normalizeRssi(best, frequencyBand, signal);
		// With the example levels, a normalized -70 is returned as is. A normalized -74 is raised
		// to low - 5 = -72.
		if(high < normalizedSignal){
			if(low - 5 > normalizedSignal)
				return low - 5;
			return normalizedSignal;
		}
		// At or below high, the signal goes to BasicMathUtils.limit with the midpoint of the two
		// levels and low as bounds: -71 and -67 in the example.
		return BasicMathUtils.limit(low - 0.5 * (low - high), normalizedSignal, low);
	}

	static Integer computeRadioCount(double demandSum, double freeAirtime) {
		// The loop below ends only because each step raises the count by 1 while the target rises
		// by only freeAirtime. The 0.8 cutoff keeps freeAirtime well under 1.
		if(freeAirtime>=0.8)
			return null;
		double result = Math.ceil(demandSum);
		double newResult = Math.ceil(demandSum + result * freeAirtime);
		// This finds the smallest count n, starting at ceil(demand), with ceil(demand + n *
		// freeAirtime) <= n. Example: demand 2.3 and free 0.3 start at 3; ceil(3.2) = 4 > 3 gives
		// 4; ceil(3.5) = 4 stops at 4.
		while(newResult > result){
			result++;
			newResult = Math.ceil(demandSum + result * freeAirtime);
		}
		return (int) result;
	}

	private double computeFreeAirtime(
			PlanningAreaComposite plan,
			FrequencyBand frequencyBand, Optional<PrintStreamPool> debugDump, DeviceRadioSettings radioObj){
		// Gets the applications of the usage profile for the device radio's technology and band,
		// feeds them to the shared estimator and estimates usage into an accumulator over a window
		// of size 0. The accumulator is finished before the free airtime is read from its summary.
		// getForPlacement must hold a value, because Optional.get throws on an empty one.
		List<Application> applications = getApplications(radioObj.getTechnology(), frequencyBand);
		DebugOutputWriter debugOutput = mediumUsageEstimator.getDebugOutputWriter();
		SampleWindow window = new SampleWindow(0);
		SampleAccumulator accumulator = new SampleAccumulator(window);
		mediumUsageEstimator.addApplications(
				radioObj.getTechnology(),
				frequencyBand,
				applications,
				radioObj.getForPlacement().get().getInformationElementLookup(),
				debugOutput);
		mediumUsageEstimator.estimateUsage(accumulator.getSamples(), debugOutput);
		accumulator.finish();
		return accumulator.getResult().getSummary().getFreeAirtime();
	}

	private List<Application> getApplications(WlanBand technology, FrequencyBand frequencyBand) {
		CapacityUsageProfile usageProfile = usageProfiles.getUsageProfile(technology, frequencyBand);
		// When no profile is registered for this technology and band, the result is an empty list;
		// otherwise it is a read-only view of the profile's applications.
		return usageProfile != null ? Collections.unmodifiableList(usageProfile.getApplications()) : Collections.emptyList();
	}

}
