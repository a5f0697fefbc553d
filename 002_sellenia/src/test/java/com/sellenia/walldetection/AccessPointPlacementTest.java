package com.sellenia.walldetection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.geometry.Polygon;
import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.DomainToModelIdMapper;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.planning.api.AutoplannerModuleInitializer;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.PlanSummary;
import com.sellenia.planning.api.environment.ApDeploymentAreaDimensions;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.environment.ClientAreas;
import com.sellenia.planning.api.environment.EnvironmentManager;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreaDimensionEstimator;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.environment.TargetEnvironment;
import com.sellenia.planning.api.environment.TargetPlanningAreas;
import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.planning.api.model.APIdManager;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.model.DeploymentPlanBuilder;
import com.sellenia.planning.api.model.DeploymentPlanManager;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.planning.api.propagation.PropagationManager;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.planning.api.requirements.DeviceSettings;
import com.sellenia.planning.api.requirements.PlanningRequirement;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.planning.api.requirements.impl.TwoLevelSignalPlanningRequirement;
import com.sellenia.planning.api.system.PlanningManager;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.planning.facade.PlanningSystemFactory;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.routing.MultiTaskProgressManager;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.FrequencyBlock;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.ChannelSet;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import com.sellenia.geometry2d.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

/**
 * Automatic access point placement. A planning manager from
 * PlanningSystemFactory.createPlanningManager runs the hotspot location planner on one floor with
 * a coverage requirement, as a planning front end drives it: configure, module initializer,
 * target environment, progress tasks, initial plan, initialize, calculate.
 */
class AccessPointPlacementTest {

    /** The floor and its map share one id, as the model maps one map per floor. */
    static final long FLOOR = 100;
    static final UUID COVERAGE_AREA = UUID.randomUUID();

    @Test
    void placedAccessPointsCoverTheFloor() throws Exception {
        EsxModelService ms = new EsxModelService();
        ms.addBuilding(new Building(1, "b"));
        ms.addFloor(new Floor(FLOOR, 1, 0, 0.0));
        // 40 m x 30 m at 10 pixels per metre; air absorption 35 dB per decade of distance
        ms.addMap(new com.sellenia.modelservice.Map(FLOOR, "m", 10.0, 400, 300, com.sellenia.modelservice.Map.Type.UNSPECIFIED, 35.0));
        ms.addFloorMapAssociations(new FloorMapAssociation(FLOOR, FLOOR));
        // two rooms: a 20 cm concrete wall (75 dB/m, 15 dB) across the floor at x = 20 m, in map pixels
        ms.addMaterial(new Material(1, "concrete", 75));
        ms.addWallLinkPoint(new LinkPoint(1, FLOOR, 200, 0));
        ms.addWallLinkPoint(new LinkPoint(2, FLOOR, 200, 300));
        ms.addWall(new Wall(1, 1, 2, 0.2, 1));
        FloorBasedModelService model = new FloorBasedModelService(new FilteredModelService(ms), false);

        Area area = new Area(rectangle(0, 0, 40, 30));
        Areas areas = new Areas(area);
        Requirements requirements = new Requirements();
        Environment environment = new Environment(model);

        PlanningManager manager = PlanningSystemFactory.createPlanningManager("PlanningManagerHotspot");
        assertTrue(manager.configure(environment, requirements, "LocationSelectionAlgorithm"));

        AutoplannerModuleInitializer initializer = manager.createModuleInitializer();
        initializer.configure(Collections.singleton(MapIdMapper.INSTANCE.getDomainId(FLOOR)), new HashMap<String, Double>());
        AutoplannerRequiredModules modules = initializer.build(model, requirements.getPlanningOperation());
        requirements.policy.initialize(((AutoplannerModules) modules).getNextGenerationRadioChannelInfoProvider(),
                requirements.getFrequencyBlocks(), RegulatoryDomain.defaultDomain(), ChannelBandwidth.BW_20);

        environment.propagation = (PropagationManager) PlanningSystemFactory.getObjectFactoryService().createObject("PropagationManager");
        environment.propagation.initialize(modules);
        PlanningAreaDimensionEstimator dimensions = (PlanningAreaDimensionEstimator) PlanningSystemFactory.getObjectFactoryService()
                .createObject("PlanningAreaDimensionEstimator");
        dimensions.initialize(environment, areas.getApDeploymentAreas());
        ApDeploymentAreaDimensions areaDimensions = dimensions.estimatePlanningAreaDimensions();
        environment.target = manager.createTargetEnvironmentBuilder()
                .setPlanningAreas(areas)
                .setPlanningAreaDimensions(areaDimensions)
                .setPlannedAPHeight(3.0)
                .configureEnvironmentAnalysis(model, modules)
                .build();

        manager.setProgress(manager.registerTasks(new MultiTaskProgressManager(), 1));
        DeploymentPlanManager plans = (DeploymentPlanManager) PlanningSystemFactory.getObjectFactoryService().createObject("DeploymentPlanManager");
        APIdManager ids = plans.createFrom(modules);
        DeploymentPlanBuilder builder = plans.createBuilder();
        builder.initialize(requirements.getPlanningOperation(), model, modules, ids, environment.getFloorsInOrder(1),
                Collections.<UUID>emptySet(), requirements.device.getAccessPointType(), new HashMap<UUID, RadioType>());
        manager.initialize(builder.build(), modules, manager.createPlanningPerformanceAnalyzer());

        PlanSummary summary = manager.calculate();
        DeploymentPlan plan = manager.getCurrentPlan();

        List<MapPoint> placed = new ArrayList<>();
        plan.forEachCompositeAp((id, floorId, planningArea, location) -> placed.add(location));
        assertEquals(placed.size(), plan.getCompositeAPCount(true, true));
        assertTrue(placed.size() >= 2, "one AP reaches -67 dBm only about 20 m away: " + placed);
        for (MapPoint p : placed) {
            assertTrue(area.polygon.contains(new Point2D(p.getX(), p.getY())), "AP inside the area: " + p);
        }
        assertTrue(!plan.isRequirementsFailed(), "the planner finds its requirement met: " + plan.getFailedRequirementsInAreas());
        // Every metre of the floor hears an AP at -67 dBm or better: free space at channel 6 from
        // 20 dBm, 35 dB per decade of air, 15 dB through the wall, AP at 3 m and client at 1 m.
        RadioSignalPropagation3D propagation = new RadioSignalPropagation3D();
        propagation.setTransmitPower(0.1);
        propagation.setAirAbsorption(35.0);
        for (int x = 0; x <= 40; x++) {
            for (int y = 0; y <= 30; y++) {
                double best = Double.NEGATIVE_INFINITY;
                for (MapPoint ap : placed) {
                    double d = Math.sqrt(Math.pow(ap.getX() - x, 2) + Math.pow(ap.getY() - y, 2) + 4);
                    boolean throughWall = (ap.getX() - 20) * (x - 20) < 0;
                    best = Math.max(best, propagation.getReceivedSignalStrength(d) - (throughWall ? 15 : 0));
                }
                assertTrue(best >= -67, "(" + x + ", " + y + ") hears " + best + " dBm from " + placed);
            }
        }
    }

    @Test
    void deploymentAreaWithAnIslandInItsHoleKeepsEachHoleOnItsOwnRing() {
        // a 10 m frame around a 6 m hole, and in the hole a 4 m island around a 2 m hole
        MultiPolygon2D frame = rectangle(0, 0, 10, 10).subtract(rectangle(2, 2, 8, 8));
        MultiPolygon2D island = rectangle(3, 3, 7, 7).subtract(rectangle(4, 4, 6, 6));
        MultiPolygon2D area = frame.union(island);
        assertEquals(100 - 36 + 16 - 4, area.getArea(), 1e-9);
    }

    @Test
    void targetEnvironmentWithoutAnalysisHasAnEmptyTopology() {
        TargetEnvironmentModels built = (TargetEnvironmentModels) new TargetEnvironmentBuilderImpl(Optional.empty(),
                Optional.empty(), false, false).build();
        assertFalse(built.getTopology().isPresent());
    }

    @Test
    void radioAddedToACopiedPlanStaysOutOfTheSource() {
        FloorDeploymentPlan source = new FloorDeploymentPlan(FLOOR, new ApIdManagerImpl());
        AccessPointID ap = source.addAccessPointWithId(new AccessPointIdImpl(UUID.randomUUID()),
                new MapPoint(FLOOR, 1, 1), Optional.empty(), Optional.empty());
        FloorDeploymentPlan copy = new FloorDeploymentPlan(FLOOR, source);
        copy.addRadio(ap, new PssidRadioId(ap, UUID.randomUUID(), null, false), FrequencyBand.TWO,
                new NextGenerationRadioBandChannel(WlanBand.N, NextGenerationRadioChannel.fromNumber(6)),
                new AntennaProperties(0, 0, 0), 3, Power.dBm(20), MimoDefinition.ABG, true, true, true, Optional.empty());
        List<RadioID> sourceRadios = new ArrayList<>();
        source.forEachRadio((radio, floor, band, channel) -> sourceRadios.add(radio), false, false);
        assertEquals(Collections.emptyList(), sourceRadios);
        assertEquals(1, copy.getRadioIDs().size());
    }

    @Test
    void addedFloorPlanKeepsItsAccessPointsReachable() {
        MultiFloorPlan plan = new MultiFloorPlan(new ApIdManagerImpl());
        plan.createFloor(FLOOR);
        FloorDeploymentPlan floor = new FloorDeploymentPlan(FLOOR, new ApIdManagerImpl());
        MapPoint location = new MapPoint(FLOOR, 1, 1);
        AccessPointID ap = floor.addAccessPointWithId(new AccessPointIdImpl(UUID.randomUUID()), location,
                Optional.empty(), Optional.empty());
        plan.addPlan(FLOOR, floor);
        assertEquals(location, plan.getCompositeAPLocation(ap));
    }

    static MultiPolygon2D rectangle(double x0, double y0, double x1, double y1) {
        return MultiPolygon2D.create(Polygon2D.create(new LinearRing2D(Arrays.asList(new Point2D(x0, y0), new Point2D(x1, y0),
                new Point2D(x1, y1), new Point2D(x0, y1), new Point2D(x0, y0)))));
    }

    /** An 802.11n radio on 2.4 GHz channel 6, 20 dBm, omni antenna at 3 m. */
    static DeviceRadioSettings radio() {
        NextGenerationRadioChannel channel = NextGenerationRadioChannel.fromNumber(6);
        RadioType radioType = new RadioType(WlanBand.N, null, 2);
        DeviceRadioSettingsForPlacement placement = new DeviceRadioSettingsForPlacement() {
            public AntennaProperties getAntennaProperties() { return new AntennaProperties(0, 0, 0); }
            public double getAntennaHeight() { return 3; }
            public double getTransmitPower_dBm() { return 20; }
            public NextGenerationRadioChannel getChannel() { return channel; }
            public InformationElementLookup getInformationElementLookup() { return InformationElementLookup.EMPTY; }
            public AccessPointType getSourceAccessPointType() { return Requirements.AP_TYPE; }
            public RadioType getSourceRadioType() { return radioType; }
            public boolean mayBeDisabled() { return false; }
        };
        return new DeviceRadioSettings() {
            public FrequencyBand getBand() { return FrequencyBand.TWO; }
            public WlanBand getTechnology() { return WlanBand.N; }
            public ChannelBandwidth getChannelBandwidth() { return ChannelBandwidth.BW_20; }
            public Optional<NextGenerationRadioBandChannel> getBandChannel() { return Optional.of(new NextGenerationRadioBandChannel(WlanBand.N, channel)); }
            public Optional<DeviceRadioSettingsForPlacement> getForPlacement() { return Optional.of(placement); }
        };
    }

    /** What the planning front end asks for: 2.4 GHz coverage at -67 dBm with one 802.11n radio per AP. */
    static class Requirements implements RequirementsManager {
        static final AccessPointType AP_TYPE = new AccessPointType("vendor", "model");
        final ChannelFrequencyPolicy policy = (ChannelFrequencyPolicy) PlanningSystemFactory.getObjectFactoryService().createObject("FrequencyPolicy");
        final DeviceRadioSettings radio = radio();
        Optional<CapacityRequirementDivider> capacity = Optional.empty();
        final DeviceSettings device = new DeviceSettings() {
            public AccessPointType getAccessPointType() { return AP_TYPE; }
            public List<DeviceRadioSettings> getRadioSettingsForBand(FrequencyBand band) {
                return FrequencyBand.TWO.equals(band) ? Collections.singletonList(radio) : Collections.<DeviceRadioSettings>emptyList();
            }
        };
        public PlanningRequirement getRequirementsForCoverageAreaInBand(String type, UUID coverageAreaId, FrequencyBand band) {
            return FrequencyBand.TWO.equals(band) ? new TwoLevelSignalPlanningRequirement(-67, -75, 1) : PlanningRequirement.NONE;
        }
        public PlanningOperation getPlanningOperation() { return PlanningOperation.GREENFIELD_AP_PLACEMENT; }
        public DeviceSettings getDeviceSettings() { return device; }
        public FrequencyPolicy getFrequencyPolicy() { return policy; }
        public Set<FrequencyBlock> getFrequencyBlocks() { return EnumSet.of(FrequencyBlock.ISM); }
        public Map<FrequencyBlock, ChannelSet> getUserDefinedChannelSets() { return new HashMap<>(); }
        public boolean hasRequirementsForBand(FrequencyBand band) { return FrequencyBand.TWO.equals(band); }
        public boolean hasCapacityRequirementsForMap(UUID mapUuid) { return capacity.isPresent(); }
        public Optional<CapacityRequirementDivider> getCapacityRequirementForCoverageArea(UUID coverageAreaId) { return capacity; }
        public ActiveNetworkCapacitySettings getNetworkCapacityConfiguration() { return new ActiveNetworkCapacitySettings(); }
        public boolean isDual5GHzOperationAllowed() { return false; }
        public boolean isFinetuneUsingAdjustAps() { return false; }
        public boolean isOptimizeForPositioning() { return false; }
        public boolean isPlanFor3D() { return false; }
    }

    /** The floors of the model, its target environment and the propagation. */
    static class Environment implements EnvironmentManager, FloorLoader {
        final FloorBasedModelService model;
        TargetEnvironment target;
        PropagationManager propagation;

        Environment(FloorBasedModelService model) {
            this.model = model;
        }

        public FloorLoader getFloorLoader() { return this; }
        public TargetEnvironment getTargetEnvironment() { return target; }
        public PropagationManager getPropagationUtils() { return propagation; }

        public Set<Building> getBuildings() {
            Set<Building> buildings = new HashSet<>();
            for (Iterator<Building> it = model.allBuildings(); it.hasNext();) {
                buildings.add(it.next());
            }
            return buildings;
        }
        public Set<Long> getBuildingIDs() {
            Set<Long> ids = new HashSet<>();
            getBuildings().forEach(b -> ids.add(b.getBuildingId()));
            return ids;
        }
        public List<Floor> getFloorsInOrder(long buildingId) {
            List<Floor> floors = new ArrayList<>();
            for (Iterator<Floor> it = model.allFloors(); it.hasNext();) {
                Floor floor = it.next();
                if (floor.getBuildingId() == buildingId) {
                    floors.add(floor);
                }
            }
            Collections.sort(floors);
            return floors;
        }
        public void forEachFloorInOrder(long buildingId, Predicate<Floor> visitor) {
            for (Floor floor : getFloorsInOrder(buildingId)) {
                if (!visitor.test(floor)) {
                    return;
                }
            }
        }
        public Floor getFloorById(long floorId) {
            for (Iterator<Floor> it = model.allFloors(); it.hasNext();) {
                Floor floor = it.next();
                if (floor.getFloorId() == floorId) {
                    return floor;
                }
            }
            return null;
        }
        public Floor getNthFloor(int n) {
            List<Floor> floors = new ArrayList<>();
            getBuildingIDs().forEach(b -> floors.addAll(getFloorsInOrder(b)));
            return floors.get(n);
        }
        public String getMapNameForFloor(long floorId) { return "m"; }
        public CoordinateSystemManager getCoordinateSystemManager() { return model.getCoordinateSystemManager(); }
        public DomainToModelIdMapper getDomainToModelIdMapper() { return MapIdMapper.INSTANCE; }
        public EnvironmentStructureService getEnvironmentStructureService() { return model; }
        public ModelServiceInfo getModelServiceInfo() { return new DefaultModelServiceInfo(model); }
    }

    /** One planning area: APs may go anywhere in it and clients are everywhere in it. */
    static class Area implements PlanningAreaComposite {
        final MultiPolygon2D polygon;
        /** The same area in map pixels (10 per metre). */
        final Polygon mapPolygon;

        Area(MultiPolygon2D polygon) {
            this.polygon = polygon;
            List<com.sellenia.geometry.Point> corners = new ArrayList<>();
            for (Point2D p : polygon.getPolygons().get(0).getPointsComplete()) {
                corners.add(new com.sellenia.geometry.Point(10 * p.getX(), 10 * p.getY()));
            }
            this.mapPolygon = new Polygon(corners);
        }

        public int getPlanningAreaId() { return 1; }
        public UUID getCoverageAreaId() { return COVERAGE_AREA; }
        public long getMapId() { return FLOOR; }
        public long getFloorId() { return FLOOR; }
        public CoverageArea getPlanningCoverageArea() {
            return new CoverageArea() {
                public long getContextId() { return FLOOR; }
                public AreaPolygon getMapPolygon() {
                    return new AreaPolygon() {
                        public long getMapId() { return FLOOR; }
                        public Polygon getPolygon() { return mapPolygon; }
                    };
                }
            };
        }
        public MultiPolygon2D getApDeploymentArea() { return polygon; }
        public List<MultiPolygon2D> getTargetPlanningArea() { return Collections.singletonList(polygon); }
    }

    /** The planning areas of the run: deployment, client and target areas are the same polygons. */
    static class Areas implements PlanningAreas, ApDeploymentAreas, ClientAreas, TargetPlanningAreas {
        final Area area;

        Areas(Area area) {
            this.area = area;
        }

        public ApDeploymentAreas getApDeploymentAreas() { return this; }
        public ClientAreas getClientAreas() { return this; }
        public TargetPlanningAreas getTargetPlanningAreas() { return this; }
        public PlanningAreaComposite getArea(int planningAreaId) { return planningAreaId == 1 ? area : null; }
        public List<PlanningAreaComposite> getAreas(long mapId) {
            return mapId == FLOOR ? Collections.<PlanningAreaComposite>singletonList(area) : Collections.<PlanningAreaComposite>emptyList();
        }
        public Set<Long> getMapIds() { return Collections.singleton(FLOOR); }
        public Set<Integer> getPlanningAreaIds() { return Collections.singleton(1); }
        public boolean hasMultipleAreaInFloor(long mapId) { return false; }
        public Map<Integer, Long> getPlanningAreaId2ContextIdMap() { return Collections.singletonMap(1, FLOOR); }
        public void writeToLog(Logger log) { }

        public List<MultiPolygon2D> getAreasForFloor(long floorId) {
            return floorId == FLOOR ? Collections.singletonList(area.polygon) : Collections.<MultiPolygon2D>emptyList();
        }
        public int getNumberOfAreas(long floorId) { return getAreasForFloor(floorId).size(); }
        public MultiPolygon2D getArea(long floorId, int index) { return getAreasForFloor(floorId).get(index); }
        public Rectangle2D getAreaBoundingBox(long floorId) { return area.polygon.getBounds2D(); }
        public double getAreaM2(long floorId) { return floorId == FLOOR ? area.polygon.getArea() : 0; }
        public double getTotalAreaM2() { return area.polygon.getArea(); }
        public boolean isInsideArea(long floorId, double x, double y) { return floorId == FLOOR && area.polygon.contains(new Point2D(x, y)); }
        public boolean isEmpty() { return false; }
        public boolean isInsideArea(com.sellenia.positioning.model.location.FloorPoint point) {
            return isInsideArea(point.getFloorId(), point.getX(), point.getY());
        }
    }
}
