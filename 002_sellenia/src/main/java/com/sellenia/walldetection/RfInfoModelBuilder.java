package com.sellenia.walldetection;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * Builds the RF information model: for each sample location, the share of the sample area of
 * its floor within the service radius that an access point there would serve, that is where
 * the predicted loss beyond 1 m stays under the limit of the options.
 */
public class RfInfoModelBuilder {

    private Optional<SingleTaskProgressListener> progressListener = Optional.empty();
    private CoverageSettings rfModel;
    private EnvironmentOptions options = EnvironmentDefaults.getInstance().getOptions();
    private Optional<PrintStreamPool> printStreamPool = Optional.empty();
    private Optional<? extends PerformanceAnalyzer> performanceAnalyzer = Optional.empty();
    private Optional<ComponentMetrics> metrics = Optional.empty();
    private SignalPropagator propagator;
    private Optional<? extends ModelServiceInfo> modelInfo = Optional.empty();
    private ApDeploymentAreas deploymentAreas;

    public RfInfoModelBuilder setProgressListener(Optional<SingleTaskProgressListener> progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public RfInfoModelBuilder setRfModel(CoverageSettings rfModel) {
        this.rfModel = rfModel;
        return this;
    }

    public RfInfoModelBuilder setOptions(EnvironmentOptions options) {
        this.options = options;
        return this;
    }

    public RfInfoModelBuilder setPrintStreamPool(Optional<PrintStreamPool> printStreamPool) {
        this.printStreamPool = printStreamPool;
        return this;
    }

    public RfInfoModelBuilder setPerformanceAnalyzer(Optional<? extends PerformanceAnalyzer> performanceAnalyzer) {
        this.performanceAnalyzer = performanceAnalyzer;
        return this;
    }

    public RfInfoModelBuilder setMetrics(Optional<ComponentMetrics> metrics) {
        this.metrics = metrics;
        return this;
    }

    public RfInfoModelBuilder setSignalPropagator(SignalPropagator propagator) {
        this.propagator = propagator;
        return this;
    }

    public RfInfoModelBuilder setModelServiceInfo(Optional<? extends ModelServiceInfo> modelInfo) {
        this.modelInfo = modelInfo;
        return this;
    }

    public RfInfoModelBuilder setApDeploymentAreas(ApDeploymentAreas deploymentAreas) {
        this.deploymentAreas = deploymentAreas;
        return this;
    }

    public AdjustmentOptions build() {
        if (rfModel == null || propagator == null) {
            throw new IllegalStateException("RF model and signal propagator must be set before build");
        }
        final Map<Long, Double> estimates = new HashMap<>();
        progressListener.ifPresent(SingleTaskProgressListener::taskStarted);
        List<Long> floors = new ArrayList<>(rfModel.getFloorIds());
        int done = 0;
        for (Long floorId : floors) {
            List<LocationPoint> locations = new ArrayList<>();
            rfModel.forEachPoint(floorId, locations::add);
            double pixelsPerMeter = modelInfo.isPresent() ? modelInfo.get().getMapPixelsPerMeter(floorId) : 1d;
            if (!(pixelsPerMeter > 0d)) {
                pixelsPerMeter = 1d;
            }
            double radius = options.getCoverageRadiusM() * pixelsPerMeter;
            PropagationModel model = propagator.createModel();
            for (LocationPoint location : locations) {
                PropagationSample source = propagator.referenceAt(floorId, location.getPoint(), 1d,
                        options.getApHeightM(), 0d);
                double inRange = 0d;
                double served = 0d;
                for (LocationPoint other : locations) {
                    if (location.getPoint().distance(other.getPoint()) > radius) {
                        continue;
                    }
                    inRange += other.getCellArea();
                    double loss = propagator.signalAt(floorId, other.getPoint(), 1d, source, model);
                    if (loss <= options.getMaxExtraLossDb()) {
                        served += other.getCellArea();
                    }
                }
                estimates.put(location.getID(), inRange > 0d ? served / inRange : 0d);
            }
            done++;
            final double progress = 100d * done / floors.size();
            progressListener.ifPresent(l -> l.taskProgress(progress));
        }
        progressListener.ifPresent(SingleTaskProgressListener::taskCompleted);
        metrics.ifPresent(m -> m.addCounter("rf-info-model", "locations", estimates.size()));
        printStreamPool.ifPresent(pool -> {
            PrintStream out = pool.getOutput("rf-info-model");
            estimates.forEach((id, value) -> {
                LocationPoint location = rfModel.getLocationPoint(id);
                out.println(location.getX() + "\t" + location.getY() + "\t" + value);
            });
        });
        return new AdjustmentOptions() {
            @Override
            public double getEstimate(long locationId) {
                Double value = estimates.get(locationId);
                return value != null ? value : Double.NaN;
            }

            @Override
            public void forEachEstimate(BiConsumer<Long, Double> visitor) {
                estimates.forEach(visitor);
            }
        };
    }

    public ApDeploymentAreas getApDeploymentAreas() {
        return deploymentAreas;
    }

    public Optional<? extends PerformanceAnalyzer> getPerformanceAnalyzer() {
        return performanceAnalyzer;
    }
}
