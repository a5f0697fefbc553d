/*
 * Collects planning inputs through chained setters, and build turns them into a
 * PlanningTargetEnvironment. When analysisEnabled is set, build also creates the neighborhood
 * model and runs the analysis chain. The chain builds a topology from the floor model service,
 * then an RF model from the topology, then an RF info model from the RF model, then a location
 * quality model from both. The results are kept in the builder's fields, and every build with
 * analysis enabled runs the chain again. With analysis enabled, configureEnvironmentAnalysis must
 * have supplied a FloorBasedModelService and a wall model before build is called.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.ModelService;
import com.sellenia.performance.LoggingPerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.environment.ApDeploymentAreaDimensions;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.environment.TargetEnvironment;
import com.sellenia.planning.api.environment.TargetEnvironmentBuilder;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.progress.MultiToSingleTaskTransformer;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.SingleToMultiTaskTransformer;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.util.text.MultiDirPrintStreamPool;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.WlanAdapterInfo;

import java.util.Optional;

import org.apache.log4j.Logger;

public class TargetEnvironmentBuilderImpl implements TargetEnvironmentBuilder {

    private static Logger log = Logger.getLogger("com.sellenia.planning.environment");
    /**
     * Separate logger handed to the performance analyzer used during the RF model stages.
     */
    private static Logger metricsLog = Logger.getLogger("com.sellenia.planning.environment.metrics");

    private PlanningAreas planningAreas;
    private ApDeploymentAreaDimensions apDeploymentAreaDimensions;
    private Optional<Double> plannedApHeight = Optional.empty();
    private Optional<AttenuationModelSource> topology = Optional.empty();
    private Optional<CoverageSettings> rfModel = Optional.empty();
    private Optional<AdjustmentOptions> rfInfoModel = Optional.empty();
    private Optional<LocationQualityModel> locationQualityModel = Optional.empty();
    private final Optional<MultiDirPrintStreamPool> printStreamPools;
    private final Optional<ComponentMetrics> componentMetrics;
    /**
     * Set only by setProgressListener; when absent, no progress tasks are started or reported.
     */
    private Optional<MultiToSingleTaskTransformer> progressTransformer = Optional.empty();
    private Optional<FloorBasedModelService> floorModelService = Optional.empty();
    private Optional<CapacityRules> analysisModules = Optional.empty();
    private final boolean useLegacyAnalysis;
    /**
     * Fixed at construction; it gates both configureEnvironmentAnalysis and the analysis in build.
     */
    private final boolean analysisEnabled;
    private WlanAdapterInfo receiverAdapter;

    public TargetEnvironmentBuilderImpl(
            Optional<MultiDirPrintStreamPool> printStreamPools,
            Optional<ComponentMetrics> componentMetrics, boolean useLegacyAnalysis, boolean analysisEnabled) {

        this.printStreamPools = printStreamPools;
        this.componentMetrics = componentMetrics;
        this.useLegacyAnalysis = useLegacyAnalysis;
        this.analysisEnabled = analysisEnabled;
    }

    @Override
    public TargetEnvironmentBuilder setReceiverAdapter(WlanAdapterInfo receiverAdapter) {
        this.receiverAdapter = receiverAdapter;
        return this;
    }

    @Override
    public TargetEnvironmentBuilder setPlanningAreas(PlanningAreas planningAreas) {
        this.planningAreas = planningAreas;
        return this;
    }

    @Override
    public TargetEnvironmentBuilder setPlanningAreaDimensions(ApDeploymentAreaDimensions apDeploymentAreaDimensions) {
        this.apDeploymentAreaDimensions = apDeploymentAreaDimensions;
        return this;
    }

    @Override
    public TargetEnvironmentBuilder setProgressListener(SingleTaskProgressListener progressListener) {
        // Wraps the single-task listener so the analysis can report several named subtasks into
        // it.
        this.progressTransformer = Optional.of(new MultiToSingleTaskTransformer(progressListener));
        return this;
    }

    @Override
    public TargetEnvironmentBuilder setPlannedAPHeight(double plannedAPHeight) {
        // Also overrides the AP height in the options given to the RF info model.
        this.plannedApHeight = Optional.of(plannedAPHeight);
        return this;
    }

    @Override
    public TargetEnvironmentBuilder configureEnvironmentAnalysis(ModelService modelService, AutoplannerRequiredModules requiredModules) {
        // Nothing is stored unless analysis is enabled and the model service is floor-based; in
        // that case requiredModules must be AutoplannerModules, or the cast throws
        // ClassCastException.
        if (analysisEnabled && modelService instanceof FloorBasedModelService) {
            this.floorModelService = Optional.ofNullable((FloorBasedModelService) modelService);
            AutoplannerModules ap = (AutoplannerModules) requiredModules;
            // A null wall model leaves analysisModules empty, and build then throws on get() when
            // analysis is enabled.
            this.analysisModules = Optional.ofNullable(ap.getWallModel());
        }
        return this;
    }

    @Override
    public TargetEnvironment build() {
        Optional<NeighborLookup> neighborhoodModel = Optional.empty();
        
        // With analysis enabled, both Optionals must be present here, because Optional.get throws
        // NoSuchElementException otherwise.
        if (analysisEnabled) {
            neighborhoodModel = createNeighborhoodModel();
            initializeAnalysis(floorModelService.get(), analysisModules.get());
        }
        
        // A missing receiver adapter falls back to WlanAdapter.RAW_ADAPTER; the analysis models
        // stay empty unless initializeAnalysis filled them.
        return new PlanningTargetEnvironment(
                planningAreas, 
                apDeploymentAreaDimensions, 
                receiverAdapter!=null?receiverAdapter:WlanAdapter.RAW_ADAPTER, 
                plannedApHeight,
                topology,
                rfModel, 
                rfInfoModel,
                locationQualityModel,
                neighborhoodModel,
                analysisModules);
    }

    // Create neighborhood model of the planning areas
    private Optional<NeighborLookup> createNeighborhoodModel() {
        // If the graph builder throws PlanningException, this returns empty instead of failing the
        // build, and the failure is only logged as a warning.
        Optional<NeighborLookup> neighborhoodModel = Optional.empty();
        try {
            NeighborGraphBuilder generator = new AreaNeighborGraphBuilder();

            generator.setDistances(
                    1.0,
                    1.0,
                    3.0);

            generator.setPlanningAreas(planningAreas);
            generator.setMetrics(componentMetrics);
            // Debug output goes to the "env-planning-area-dependency" pool only when print stream
            // pools were given.
            generator.setPrintStreamPool(printStreamPools.isPresent() ? 
                    Optional.ofNullable(printStreamPools.get().getPool("env-planning-area-dependency")) :
                        Optional.empty());
            neighborhoodModel = Optional.of(generator.build());
        } catch (PlanningException e) {
            log.warn("Failed to initialize PlanningAreaNeighborhoodModel", e);
        }
        return neighborhoodModel;
    }

    /**
     * Builds the analysis models in dependency order and stores each one in a field: topology,
     * then rfModel from the topology, then rfInfoModel from rfModel, then locationQualityModel
     * from both. The next step calls get() on the previous result, so a null from the topology or
     * RF model builder makes that step throw NoSuchElementException.
     */
    private void initializeAnalysis(FloorBasedModelService imodel, final CapacityRules analysis) {
        // construct algorithm for modeling floor topology

        CoordinateSystemManager cm = imodel.getCoordinateSystemManager();
        if (progressTransformer.isPresent()) {
            // Three subtasks are opened up front, each weighted 30.0. The RF info and location
            // quality stages report through transformers bound to the "locationRFModel" and
            // "locationRFInfoModel" tasks.
            progressTransformer.get().taskStarted("locationTopology", "", 30.0);
            progressTransformer.get().taskStarted("locationRFModel", "", 30.0);
            progressTransformer.get().taskStarted("locationRFInfoModel", "", 30.0);
        }
        // One pool, "env-location-quality", is shared by the topology, RF, RF info and location
        // quality builders.
        Optional<PrintStreamPool> lqPool = printStreamPools.isPresent() ? 
                Optional.ofNullable(printStreamPools.get().getPool("env-location-quality")) : Optional.empty();
        DefaultModelServiceInfo modelInfo = new DefaultModelServiceInfo(imodel);
        this.topology = Optional.ofNullable(
                new EnvironmentStructureBuilder(imodel).build(lqPool));

        LoggingPerformanceAnalyzer cua = new LoggingPerformanceAnalyzer(metricsLog);
        this.rfModel = Optional.ofNullable(new RfModelBuilder(new RfModelAlgorithm())
                    .setOptions(EnvironmentDefaults.getInstance().getOptions())
                    .setPerformanceAnalyzer(cua)
                    .setMetrics(componentMetrics)
                    .setModelServiceInfo(modelInfo, cm)
                    .setTopology(topology.get())
                    .setApDeploymentAreas(planningAreas.getApDeploymentAreas())
                    .setPrintStreamPool(lqPool)
                    .build());

        // Propagation settings come from the default options, and analysis is the wall model
        // passed in.
        final SignalPropagator signal = new SignalPropagator(EnvironmentDefaults.getInstance().getOptions().getPropagationSettings(), analysis, cm);
        final Optional<SingleTaskProgressListener> rfInfoProgressListener = progressTransformer.isPresent() ? 
                Optional.of(new SingleToMultiTaskTransformer("locationRFModel", "", 0.0, progressTransformer.get())) : Optional.empty();

        // Only the RF info model sees the planned AP height; the RF model and location quality
        // builders get the unmodified default options.
        EnvironmentOptions options = plannedApHeight.isPresent() ? EnvironmentDefaults.getInstance().getOptions().withApHeight(plannedApHeight.get()) : EnvironmentDefaults.getInstance().getOptions();    
        this.rfInfoModel = Optional.ofNullable(new RfInfoModelBuilder()
                    .setProgressListener(rfInfoProgressListener)
                    .setRfModel(rfModel.get())
                    .setOptions(options)
                    .setPrintStreamPool(lqPool)
                    .setPerformanceAnalyzer(Optional.ofNullable(cua))
                    .setMetrics(componentMetrics)
                    .setSignalPropagator(signal)
                    .setModelServiceInfo(Optional.of(modelInfo))
                    .setApDeploymentAreas(planningAreas.getApDeploymentAreas())
                    .build());

        final Optional<SingleTaskProgressListener> locationQualityProgressListener = progressTransformer.isPresent() ? 
                Optional.of(new SingleToMultiTaskTransformer("locationRFInfoModel", "", 0.0, progressTransformer.get())) : 
                Optional.empty();

        // Called once the RF info model is built and before location quality building starts.
        cua.stopTiming();

        //construct algorithm for location quality
        if (rfInfoModel.isPresent()) {
            // Skipped when the RF info builder returned null, which leaves locationQualityModel
            // empty.
            final LocationQualityModelBuilder computer = new DefaultLocationQualityModelBuilder(EnvironmentDefaults.getInstance().getOptions(), useLegacyAnalysis);
            computer.setPrintStreamPool(lqPool);
            computer.setMetrics(componentMetrics);
            computer.setProgressListener(locationQualityProgressListener);
            this.locationQualityModel = Optional.ofNullable(computer.build(rfModel.get(),rfInfoModel.get()));
        }
    }
}
