package com.sellenia.walldetection;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.rf.LocationRFMetricInfo;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * Builds the location quality model: for each sample location, its deployment space metric (the
 * cell areas of the floor's sample locations by distance) and its quality score from the RF
 * information model. The legacy analysis scores a location by its RF information estimate alone
 * (a share of 0..1 as 0..100); otherwise the score is relative to the best location of the floor
 * (the best scores 100).
 */
public class DefaultLocationQualityModelBuilder implements LocationQualityModelBuilder {

    private final EnvironmentOptions options;
    private final boolean useLegacyAnalysis;
    private Optional<PrintStreamPool> printStreamPool = Optional.empty();
    private Optional<ComponentMetrics> metrics = Optional.empty();
    private Optional<SingleTaskProgressListener> progressListener = Optional.empty();

    public DefaultLocationQualityModelBuilder(EnvironmentOptions options, boolean useLegacyAnalysis) {
        this.options = options;
        this.useLegacyAnalysis = useLegacyAnalysis;
    }

    public EnvironmentOptions getOptions() {
        return options;
    }

    @Override
    public void setPrintStreamPool(Optional<PrintStreamPool> printStreamPool) {
        this.printStreamPool = printStreamPool;
    }

    @Override
    public void setMetrics(Optional<ComponentMetrics> metrics) {
        this.metrics = metrics;
    }

    @Override
    public void setProgressListener(Optional<SingleTaskProgressListener> progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public LocationQualityModel build(CoverageSettings rfModel, AdjustmentOptions rfInfoModel) {
        final Map<Long, LocationRFMetricInfo> infos = new HashMap<>();
        progressListener.ifPresent(SingleTaskProgressListener::taskStarted);
        List<Long> floors = new ArrayList<>(rfModel.getFloorIds());
        int done = 0;
        for (Long floorId : floors) {
            List<LocationPoint> locations = new ArrayList<>();
            rfModel.forEachPoint(floorId, locations::add);
            double best = 0.0;
            for (LocationPoint location : locations) {
                double estimate = rfInfoModel.getEstimate(location.getID());
                if (Double.isFinite(estimate)) {
                    best = Math.max(best, estimate);
                }
            }
            double[] cellAreas = new double[locations.size()];
            for (int i = 0; i < cellAreas.length; ++i) {
                cellAreas[i] = locations.get(i).getCellArea();
            }
            for (LocationPoint location : locations) {
                double[] distances = new double[locations.size()];
                for (int i = 0; i < distances.length; ++i) {
                    distances[i] = location.getPoint().distance(locations.get(i).getPoint());
                }
                double estimate = rfInfoModel.getEstimate(location.getID());
                double score;
                if (!Double.isFinite(estimate)) {
                    score = Double.NaN;
                } else if (useLegacyAnalysis) {
                    score = 100.0 * estimate;
                } else {
                    score = best > 0.0 ? 100.0 * estimate / best : 0.0;
                }
                infos.put(location.getID(), new LocationRFMetricInfo(location.getID(),
                        new LocationRFMetricInfo.DeploymentSpaceMetric(distances, cellAreas),
                        new LocationRFMetricInfo.QualityScore(score)));
            }
            done++;
            final double progress = 100d * done / floors.size();
            progressListener.ifPresent(l -> l.taskProgress(progress));
        }
        progressListener.ifPresent(SingleTaskProgressListener::taskCompleted);
        metrics.ifPresent(m -> m.addCounter("location-quality-model", "locations", infos.size()));
        printStreamPool.ifPresent(pool -> {
            PrintStream out = pool.getOutput("location-quality-model");
            infos.forEach((id, info) -> {
                LocationPoint location = rfModel.getLocationPoint(id);
                out.println(location.getX() + "\t" + location.getY() + "\t" + info.getQualityScore().getQualityScore());
            });
        });
        return new LocationQualityModel() {
            @Override
            public LocationRFMetricInfo getMetricInfo(long locationId) {
                return infos.get(locationId);
            }

            @Override
            public double getEstimate(long locationId) {
                LocationRFMetricInfo info = infos.get(locationId);
                return info != null ? info.getQualityScore().getQualityScore() : Double.NaN;
            }

            @Override
            public void forEachEstimate(BiConsumer<Long, Double> visitor) {
                infos.forEach((id, info) -> visitor.accept(id, info.getQualityScore().getQualityScore()));
            }
        };
    }
}
