/*
 * Plans hotspot radios one floor at a time. setResult gathers the requirements manager,
 * propagation, planning areas, receiver adapter and optional environment models from the stored
 * context, then resolves one operating mode; only a non-null mode marks the planner ready.
 * runForFloor passes a fresh per-floor state through requirement estimation, coverage tuning,
 * capacity tuning, fulfillment and band bookkeeping, places radios per band and builds the floor's
 * deployment plan, which getResult returns. Calls must run in the order setOptionEnabled,
 * setResult, runForFloor, since each reads fields the earlier one sets. reportMetrics and
 * printDebugOutput take effect for later runs.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.environment.TargetEnvironment;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.planning.api.util.AbortedOperationException;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.util.Counter;
import com.sellenia.util.DoubleCounter;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.util.text.MultiDirPrintStreamPool;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Planner that estimates the radio requirements of the planning areas on a floor
 * and places hotspot radios to meet them.
 */
public class HotspotLocationPlanner implements PlacementOutput
{
    private static final Logger LOG = Logger.getLogger("com.sellenia.planning.hotspot.loc");
    private ApDeploymentAreas apDeploymentAreas;
    private CapacityConfigManager capacityManager;
    private DeploymentPlan deploymentPlan;
    private RequirementsManager requirementsManager;
    /**
     * Supplied by setOptionEnabled; setResult dereferences it, so it must be set first.
     */
    private PlanningContext context;

    /**
     * Operating mode resolved in setResult; null leaves the planner uninitialized, and when
     * present it drives every floor run.
     */
    private PlanningOperatingModeInfo radioSettings;
    /**
     * Plan of the most recent successful runForFloor; replaced per floor and null until the first
     * one.
     */
    private FloorDeploymentPlan result;
    private FloorLoader floorLoader;
    private PropagationProvider propagationUtils;
    private PlanningAreas planningAreas;

    private Optional<ComponentMetrics> componentMetrics = Optional.empty();
    private Optional<MultiDirPrintStreamPool> printStreamPool = Optional.empty();
    /**
     * True only after setResult resolved a non-null operating mode; runForFloor does nothing while
     * false.
     */
    private boolean initialized;
    /**
     * Supplies the signal limits, safety margins and radio count factor used by the estimator, and
     * the sparse band factor used by the coverage tuner.
     */
    private PlacementThresholds settings;
    private Optional<CoverageSettings> floorMetrics = Optional.empty();
    private Optional<LocationQualityModel> locationQualityModel = Optional.empty();
    private Optional<NeighborLookup> radioCoverage = Optional.empty();
    /**
     * Has no initial value, unlike the other optional models; it is assigned in setResult before
     * any floor run can read it.
     */
    private Optional<CapacityRules> capacityRules;
    private WlanAdapterInfo receiverAdapter;

    /**
     * Builds the capacity manager through the factory by name and casts it, so an object of
     * another type makes construction fail with a ClassCastException. The planner starts
     * uninitialized.
     */
    public HotspotLocationPlanner(PlacementThresholds settings,
                                 ObjectFactoryService objectFactoryService)
    {
        this.settings = settings;
        this.initialized = false;
        this.capacityManager
            = (CapacityConfigManager) objectFactoryService
              .createObject("CapacityConfigurationManager");
    }

    @Override
    public boolean supportsWalls()
    {
        return false;
    }

    @Override
    public boolean usesWalls()
    {
        return true;
    }

    @Override
    public boolean supportsMultiplePlanningAreasPerFloor()
    {
        return true;
    }

    @Override
    public void reset()
    {

    }

    @Override
    public double getTargetDistance()
    {
        return 10;
    }

    /**
     * A null pool is stored as empty, which turns off the per-area estimate debug stream.
     */
    @Override
    public void printDebugOutput(MultiDirPrintStreamPool pool)
    {
        this.printStreamPool = Optional.ofNullable(pool);
    }

    /**
     * Only the context is kept; setResult reads its requirements and environment managers.
     */
    @Override
    public final void setOptionEnabled(PlanningContext context, boolean option)
    {
        this.context = context;
    }

    /**
     * Clears the ready flag first, so a failure part way leaves runForFloor disabled. The capacity
     * manager receives the network capacity configuration before any estimation uses it.
     */
    @Override
    public void setResult(DeploymentPlanEditor result)
    {
        this.initialized = false;
        this.deploymentPlan = result;
        requirementsManager = context.getRequirementsManager();
        capacityManager.setNetworkCapacityConfiguration(requirementsManager.getNetworkCapacityConfiguration());
        propagationUtils = (PropagationProvider) context.getEnvironmentManager().getPropagationUtils();
        TargetEnvironment targetEnvironment = context.getEnvironmentManager().getTargetEnvironment();

        this.apDeploymentAreas = targetEnvironment.getPlanningAreas().getApDeploymentAreas();
        this.floorLoader = context.getEnvironmentManager().getFloorLoader();

        this.planningAreas = targetEnvironment.getPlanningAreas();
        // The target environment is cast to TargetEnvironmentModels to reach its optional RF,
        // location quality, neighborhood and analysis models. Each may be empty, which disables
        // the steps that need it.
        this.floorMetrics = ((TargetEnvironmentModels) targetEnvironment).getRfModel();
        this.locationQualityModel = ((TargetEnvironmentModels) targetEnvironment).getLocationQualityModel();
        this.radioCoverage = ((TargetEnvironmentModels) targetEnvironment).getNeighborhoodModel();
        this.capacityRules = ((TargetEnvironmentModels) targetEnvironment).getAnalysisModules();

        this.receiverAdapter = targetEnvironment.getReceiverAdapter();

        // One operating mode is resolved from the loader's first floor and the raw adapter's
        // propagation, and is reused unchanged for every floor planned afterwards.
        this.radioSettings = new OperatingModeResolver(requirementsManager,
                floorLoader.getNthFloor(0),
                propagationUtils.getAdapterPropagation(WlanAdapter.RAW_ADAPTER))
                .resolveOperatingMode();

        if (radioSettings != null)
        {
            this.initialized = true;
        }
    }


    /**
     * Each step reads what the previous one left in the floor state: estimates feed the coverage
     * and capacity tuners, tuned values feed fulfillment, and fulfillment feeds the band
     * bookkeeping and the radio placement. When not initialized it logs and returns, leaving
     * result as it was.
     */
    @Override
    public void runForFloor(
            MapFloorID floorId, SingleTaskProgressListener progressListener)
            throws AbortedOperationException, PlanningException
    {
        if (!this.initialized)
        {
            LOG.warn("Not initialized");
            return;
        }

        // Fresh state per call, so nothing carries over between floors except the planner's own
        // fields.
        FloorAreaState floorState = new FloorAreaState(floorId);

        computeAreaRequirements(floorState);

        applyCoverageRequirements(floorState);

        applyLoadRequirements(floorId, floorState);

        computeFulfillment(floorState);

        collectBandCounters(floorState);

        // A valid device mode builds a full plan with an access point and typed radios; otherwise
        // only per-band radio placements are recorded.
        if (radioSettings.isDeviceModeValid())
        {
            result = buildFloorResult(floorId, floorState.planningState,
                    floorState.areaPlans);
        }
        else
        {
            result = buildFloorResultForBands(floorId,
                    floorState.planningState);
        }

        // Raised by collectBandCounters when any area band is unfulfilled; the collected infos are
        // then attached to the plan.
        if (floorState.planningFlag.isRaised())
        {
            result.setFailedRequirements(floorState.fulfillmentInfos);
        }

    }

    /**
     * Runs only when both the neighborhood model and the analysis modules are present; otherwise
     * the coverage estimates from estimation stay unchanged. The tuner, configured with the sparse
     * band factor, replaces the whole area-to-estimate map.
     */
    private void applyCoverageRequirements(FloorAreaState floorState)
            throws PlanningException
    {
        long floorId = floorState.getFloorId().getFloorId();

        if (radioCoverage.isPresent() && capacityRules.isPresent())
        {
            CoverageTuner tuner = new SparseBandCoverageTuner();

            tuner.setMetrics(componentMetrics);
            tuner.setSparseBandFactor(settings.sparseBandRadioFactor);
            tuner.configure(planningAreas,
                            radioCoverage.get(),
                            capacityRules.get(),
                            floorLoader.getCoordinateSystemManager());

            floorState.radioSettings
                = tuner.tune(floorId, floorState.radioSettings);
        }
    }

    /**
     * Capacity estimates always pass through the rounding tuner. Secondary limits are computed
     * from the tuned values only when the design has capacity requirements and the context
     * provides a reuse model. Otherwise they are emptied, so fulfillment sees no secondary limits.
     */
    private void applyLoadRequirements(
            MapFloorID floorId, FloorAreaState floorState)
            throws PlanningException
    {
        long floorIdVal = floorState.getFloorId().getFloorId();

        CapacityTuner ctuner = new RoundingCapacityTuner();
        ctuner.setMetrics(componentMetrics);

        floorState.primaryRequirements = ctuner.tune(floorIdVal,
                                                    floorState.primaryRequirements);

        Optional<ReuseLimitModel> reuseModel = context.getStatus();

        if (requirementsManager.hasCapacityRequirementsForMap(floorId.getDesignId())
            && reuseModel.isPresent())
        {
            CapacityLimits climits = new DefaultCapacityLimits();
            climits.setMetrics(componentMetrics);
            climits.setRequirements(reuseModel.get());

            floorState.secondaryRequirements
                = climits.computeLimits(floorIdVal,
                                        floorState.primaryRequirements);
        }
        else
        {
            floorState.secondaryRequirements.clear();
        }
    }

    /**
     * Places radios for each band first. The radio planner then receives one access point with the
     * area estimates and each band's radios, and writes them into a new floor plan tied to the
     * overall deployment plan.
     */
    private FloorDeploymentPlan buildFloorResult(MapFloorID floorId,
                                        BandRadioRegistry radioState,
                                        Map<Integer, PlanningAreaRequirementEstimate> estimates)
    {

        HotspotPlacer radioPlacer = new HotspotPlacer(context.getEnvironmentManager());

        radioState.getBands()
            .forEach((band) -> radioPlacer.placeRadios(band,
                                                       radioState.getOrCreateBandRadios(band),
                                                       floorId));



        // Software definable bands are passed only when dual 5 GHz operation is allowed; an empty
        // set means none are treated that way.
        RadioPlanBuilder planner = new RadioPlanner(radioSettings.dual5GHzOperationAllowed
                                                            ? bandsWithSwDefinable(radioSettings)
                                                            : Collections.emptySet(),
                                                    bandsMayBeDisabled(radioSettings));

        planner.addAccessPoint(floorId.getFloorId(),
                               radioSettings,
                               estimates,
                               radioSettings.accessPointType);


        radioState.getBands()
                .forEach((band) -> {
                                        // Every band in the registry must have a device radio with
                                        // a placement setting, since the Optional is read with get
                                        // and throws NoSuchElementException when empty.
                                        RadioType radioType = radioSettings.getDeviceRadio(band)
                                                          .getForPlacement()
                                                          .get()
                                                          .getSourceRadioType();

                                        planner.addRadio(band,
                                                         radioState.getOrCreateBandRadios(band),
                                                         radioType);
                                    });

        FloorDeploymentPlan floorPlan
            = new FloorDeploymentPlan(floorId.getFloorId(), deploymentPlan);

        FloorDeploymentPlanBuilderImpl planBuilder = new FloorDeploymentPlanBuilderImpl(floorPlan);

        planner.build(planBuilder);

        return floorPlan;
    }

    /**
     * Collects the known bands whose device radio has a placement setting with a software
     * definable source radio type. Bands with no device radio or no placement are left out.
     */
    private static Set<FrequencyBand> bandsWithSwDefinable(PlanningOperatingModeInfo radioSettings)
    {
        return FrequencyBand.KNOWN_VALUES
                .stream()
                .filter((band) -> {
                                        DeviceRadioSettings deviceRadioMode = radioSettings.getDeviceRadio(band);
                                        if (deviceRadioMode != null
                                                && deviceRadioMode.getForPlacement().isPresent()
                                                && deviceRadioMode.getForPlacement().get().getSourceRadioType().isSwDefinableFrequencyBand())
                                        {
                                            return true;
                                        }
                                        else
                                        {
                                            return false;
                                        }
                                    })
                .collect(Collectors.toSet());
    }

    /**
     * Same test as bandsWithSwDefinable, but keeps the bands whose placement setting may be
     * disabled.
     */
    private static Set<FrequencyBand> bandsMayBeDisabled(PlanningOperatingModeInfo radioSettings)
    {
        return FrequencyBand.KNOWN_VALUES
                    .stream()
                    .filter((band) -> {
                                            DeviceRadioSettings deviceRadioMode = radioSettings.getDeviceRadio(band);
                                            if (deviceRadioMode != null
                                                    && deviceRadioMode.getForPlacement().isPresent()
                                                    && deviceRadioMode.getForPlacement().get().mayBeDisabled())
                                            {
                                                return true;
                                            }
                                            else
                                            {
                                                return false;
                                            }
                                        })
                    .collect(Collectors.toSet());
    }

    /**
     * Used when the device mode is not valid. Radios are still placed per band, but the result
     * records only each band's radios against the floor, mode and deployment plan, with no access
     * point.
     */
    private FloorDeploymentPlan buildFloorResultForBands(MapFloorID floorId, BandRadioRegistry radioState)
    {
        HotspotPlacer distributedHotspotPlacer = new HotspotPlacer(context.getEnvironmentManager());

        radioState.getBands()
                  .forEach((band) -> {
                                        distributedHotspotPlacer.placeRadios(band,
                                                                             radioState.getOrCreateBandRadios(band),
                                                                             floorId);
                                     });

        PlacementBuilder resultBuilder = new RadioPlacementBuilder();

        resultBuilder.begin(floorId.getFloorId(),
                            radioSettings,
                            this.deploymentPlan);

        radioState.getBands()
                .forEach((band) -> {
                                        resultBuilder.withBand(band, radioState.getOrCreateBandRadios(band));
                                     });

        return resultBuilder.build();
    }

    /**
     * Creates one estimator per floor from the thresholds and shared services, and one workspace
     * reused for every planning area of that floor. For each area where estimate returns true, any
     * coverage or capacity estimate present in the workspace is stored under that area. Areas that
     * fail get no entries.
     */
    private void computeAreaRequirements(FloorAreaState floorState)
    {
        long floorId = floorState.getFloorId().getFloorId();

        List<PlanningAreaComposite> planningAreas
            = this.planningAreas.getAreas(floorId);

        RequirementEstimator estimator
            = new RequirementEstimator(settings.defaultSignalLowerLimitDbm,
                    settings.capacitySafetyDeltaDb);

        estimator.configure(floorId,
                            radioSettings,
                            requirementsManager,
                            receiverAdapter,
                            floorLoader,
                            context.getScaleFactor(),
                            settings.coverageRadioCountFactor,
                            settings.signalSafetyLimitDb,
                            propagationUtils,
                            capacityManager,
                            floorMetrics,
                            locationQualityModel);

        EstimateWorkspace workspace = estimator.createWorkspace();

        for (PlanningAreaComposite area: planningAreas)
        {
            // A debug stream named PlanningAreaRequirementEstimateCollector is requested only when
            // a print stream pool was supplied.
            if (estimator.estimate(area,
                                   workspace,
                                   printStreamPool.isPresent()
                                           ? Optional.ofNullable(printStreamPool.get()
                                           .getPool("PlanningAreaRequirementEstimateCollector"))
                                           : Optional.empty()))
            {
                // Copy workspace results to the floor state.
                if (workspace.getCoverageEstimates().isPresent())
                {
                    floorState.radioSettings.put(area,
                                                 workspace.getCoverageEstimates().get());
                }

                if (workspace.getCapacityEstimates().isPresent())
                {
                    floorState.primaryRequirements.put(area,
                                                       workspace.getCapacityEstimates().get());
                }
            }
        }
    }

    /**
     * Derives each area's plan from its coverage estimate, tuned capacity and secondary limits,
     * and stores it in the floor state for the band bookkeeping and the full plan builder.
     */
    private void computeFulfillment(FloorAreaState floorState)
    {

        for (PlanningAreaComposite area: floorState.getPlanningAreaComposites())
        {
            floorState.setAreaPlan(area,
                                   FulfillmentCalculator.calculate(floorState.findRadioSettings(area),
                                                                   floorState.findPrimaryRequirements(area),
                                                                   floorState.findSecondaryRequirements(area)));
        }
    }


    /**
     * Resets the failure flag and infos. Then, for each area and each band of its plan, it records
     * an unfulfilled requirement under the area id and band and raises the flag. It also totals
     * the estimate per band and the points an area sampler counts against that band's radios in
     * the planning state. Counters exist only for known bands, so an area band outside that set
     * finds no counter.
     */
    private void collectBandCounters(FloorAreaState floorState)
    {
        long floorId = floorState.getFloorId().getFloorId();

        floorState.planningFlag.reset();
        floorState.fulfillmentInfos.clear();

        Optional.empty();

        Map<FrequencyBand, DoubleCounter> estimatedCounts = new HashMap<>();
        Map<FrequencyBand, Counter> resultCounts = new HashMap<>();

        FrequencyBand.KNOWN_VALUES
            .forEach(b ->
                     {
                         estimatedCounts.put(b, new DoubleCounter());
                         resultCounts.put(b, new Counter());
                     });

        for (PlanningAreaComposite areaComposite: floorState.getPlanningAreaComposites())
        {
            PlanningAreaRequirementEstimate areaEstimate
                = floorState.getAreaPlan(areaComposite.getPlanningAreaId());

            for (FrequencyBand band: areaEstimate.getBands())
            {
                PointCounter counter
                    = new AreaSampler(floorId,
                                      areaComposite,
                                      band,
                                      areaEstimate);

                double est = areaEstimate.getEstimate(band);
                boolean flag = areaEstimate.isFulfilled(band);
                AreaPlanningRequirementFulfillmentInfo info
                    = areaEstimate.getFulfillmentInfo(band);

                if (!flag) {
                    // Keys are (area id, band), so each area and band keeps at most one info.
                    floorState.fulfillmentInfos.put(
                            new DiverseObjectPair<>(areaComposite.getPlanningAreaId(), band), info);
                    floorState.planningFlag.raise();
                }

                estimatedCounts.get(band).update(est);

                int cnt = counter.countPoints(floorState.planningState.getOrCreateBandRadios(band));
                resultCounts.get(band).update(cnt);
            }
        }
    }

    @Override
    public void start()
    {

    }

    @Override
    public void selectFloor(MapFloorID floorId)
    {
        if (! this.initialized)
        {
            return;
        }
    }

    @Override
    public void finishFloor(MapFloorID floorId)
    {
    }

    @Override
    public void finish()
    {

    }

    /**
     * Returns the plan of the last successful floor run; earlier floors' plans are replaced, and
     * it is null before any.
     */
    @Override
    public DeploymentPlanEditor getResult()
    {
        return result;
    }

    /**
     * Stored metrics are handed to the tuners and limits created during later floor runs.
     */
    @Override
    public void reportMetrics(Optional<ComponentMetrics> metrics)
    {
        this.componentMetrics = metrics;
    }

}
