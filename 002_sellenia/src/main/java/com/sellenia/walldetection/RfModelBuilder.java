package com.sellenia.walldetection;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Builds the RF model of the environment analysis: the sample locations of every map of the
 * model inside the access point deployment areas.
 */
public class RfModelBuilder {

    private final RfModelAlgorithm algorithm;
    private EnvironmentOptions options = EnvironmentDefaults.getInstance().getOptions();
    private PerformanceAnalyzer performanceAnalyzer;
    private Optional<ComponentMetrics> metrics = Optional.empty();
    private ModelServiceInfo modelInfo;
    private CoordinateSystemManager coordinateSystems;
    private AttenuationModelSource topology;
    private ApDeploymentAreas deploymentAreas;
    private Optional<PrintStreamPool> printStreamPool = Optional.empty();

    public RfModelBuilder(RfModelAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public RfModelBuilder setOptions(EnvironmentOptions options) {
        this.options = options;
        return this;
    }

    public RfModelBuilder setPerformanceAnalyzer(PerformanceAnalyzer performanceAnalyzer) {
        this.performanceAnalyzer = performanceAnalyzer;
        return this;
    }

    public RfModelBuilder setMetrics(Optional<ComponentMetrics> metrics) {
        this.metrics = metrics;
        return this;
    }

    public RfModelBuilder setModelServiceInfo(ModelServiceInfo modelInfo, CoordinateSystemManager coordinateSystems) {
        this.modelInfo = modelInfo;
        this.coordinateSystems = coordinateSystems;
        return this;
    }

    public RfModelBuilder setTopology(AttenuationModelSource topology) {
        this.topology = topology;
        return this;
    }

    public RfModelBuilder setApDeploymentAreas(ApDeploymentAreas deploymentAreas) {
        this.deploymentAreas = deploymentAreas;
        return this;
    }

    public RfModelBuilder setPrintStreamPool(Optional<PrintStreamPool> printStreamPool) {
        this.printStreamPool = printStreamPool;
        return this;
    }

    public CoverageSettings build() {
        if (modelInfo == null || deploymentAreas == null) {
            throw new IllegalStateException("Model info and deployment areas must be set before build");
        }
        final Map<Long, List<LocationPoint>> byFloor = new LinkedHashMap<>();
        final Map<Long, LocationPoint> byId = new HashMap<>();
        long nextId = 0;
        for (int i = 0; i < modelInfo.getMapCount(); i++) {
            long mapId = modelInfo.getNthMapId(i);
            List<LocationPoint> locations = algorithm.sample(mapId, deploymentAreas, options.getSampleDistanceM(),
                    modelInfo.getMapPixelsPerMeter(mapId), nextId);
            nextId += locations.size();
            byFloor.put(mapId, locations);
            for (LocationPoint location : locations) {
                byId.put(location.getID(), location);
            }
        }
        final long total = nextId;
        metrics.ifPresent(m -> m.addCounter("rf-model", "locations", total));
        printStreamPool.ifPresent(pool -> {
            PrintStream out = pool.getOutput("rf-model-locations");
            byFloor.forEach((floor, locations) -> locations
                    .forEach(l -> out.println(l.getX() + "\t" + l.getY() + "\t" + floor)));
        });
        return new CoverageSettings() {
            @Override
            public Set<Long> getFloorIds() {
                return Collections.unmodifiableSet(byFloor.keySet());
            }

            @Override
            public void forEachPoint(long floorId, Consumer<LocationPoint> visitor) {
                List<LocationPoint> locations = byFloor.get(floorId);
                if (locations != null) {
                    locations.forEach(visitor);
                }
            }

            @Override
            public LocationPoint getLocationPoint(long locationId) {
                return byId.get(locationId);
            }

            @Override
            public boolean hasWallAvoidance() {
                return false;
            }
        };
    }

    public AttenuationModelSource getTopology() {
        return topology;
    }

    public CoordinateSystemManager getCoordinateSystems() {
        return coordinateSystems;
    }

    public PerformanceAnalyzer getPerformanceAnalyzer() {
        return performanceAnalyzer;
    }
}
