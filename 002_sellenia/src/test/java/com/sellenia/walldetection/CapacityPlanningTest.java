package com.sellenia.walldetection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.geometry.Polygon;
import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.planning.api.AutoplannerModuleInitializer;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.planning.api.propagation.PropagationManager;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.planning.api.requirements.impl.TwoLevelSignalPlanningRequirement;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.planning.facade.PlanningSystemFactory;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.CapacityRequirementItem;
import com.sellenia.visualization.capacity.CapacityUsageProfile;
import com.sellenia.visualization.capacity.IEEE80211eAccessCategory;
import com.sellenia.visualization.capacity.TrafficProfile.ApplicationProfile;
import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.wifi.ie.InformationElementLookup;

import com.sellenia.geometry2d.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Capacity planning. The capacity planner (with the medium usage estimator and
 * technology selector of the planning factory) estimates the radios a planning area needs for its
 * users; the propagation comes from the factory's propagation manager over the autoplanner's modules.
 */
class CapacityPlanningTest {

    private static final long MAP = 100;
    private static final UUID COVERAGE_AREA = UUID.randomUUID();

    @Test
    void radiosGrowWithTheRequiredUserCount() {
        EsxModelService ms = new EsxModelService();
        ms.addBuilding(new Building(1, "b"));
        ms.addFloor(new Floor(MAP, 1, 0, 0.0));
        ms.addMap(new com.sellenia.modelservice.Map(MAP, "m", 10.0, 400, 400));
        ms.addFloorMapAssociations(new FloorMapAssociation(MAP, MAP));
        FloorBasedModelService model = new FloorBasedModelService(new FilteredModelService(ms), false);

        AutoplannerModuleInitializer init = new AutoplannerInitializer();
        init.configure(Collections.singleton(MapIdMapper.INSTANCE.getDomainId(MAP)), new HashMap<String, Double>());
        AutoplannerRequiredModules modules = init.build(model, PlanningOperation.GREENFIELD_AP_PLACEMENT);
        PropagationManager propagation = (PropagationManager) PlanningSystemFactory.getObjectFactoryService().createObject("PropagationManager");
        propagation.initialize(modules);

        // A web user: 0.5 Mbit/s best effort.
        CapacityUsageProfile profile = new CapacityUsageProfile("web");
        profile.addApplication(1, new ApplicationProfile("web", 1500, 0.5, IEEE80211eAccessCategory.IEEE_802_11_E_BE));
        CapacityConfigManager network = (CapacityConfigManager) PlanningSystemFactory.getObjectFactoryService()
                .createObject("CapacityConfigurationManager");
        network.setNetworkCapacityConfiguration(new ActiveNetworkCapacitySettings());

        PlanningOperatingModeInfo mode = new PlanningOperatingModeInfo(new AccessPointType("v", "m"), BandSelection.BAND2,
                BandSelection.BAND2, radio(), null, false);

        int[] users = { 5, 20, 120, 300 };
        int[] radios = new int[users.length];
        for (int i = 0; i < users.length; i++) {
            CapacityPlanner planner = new CapacityPlanner(-80, 5).configure(mode, network, (PropagationProvider) propagation,
                    (type, area, band) -> new TwoLevelSignalPlanningRequirement(-67, -75, 1));
            CapacityRequirementItem item = new CapacityRequirementItem(
                    new CapacityRequirementItem.CapacityRequirementItemType("laptop", WlanAdapter.RAW_ADAPTER), profile, users[i]);
            CapacityRequirementEstimate estimate = planner.estimateRadios(area(),
                    new CapacityRequirementDivider("office", Collections.singletonList(item), 1.0), Optional.empty());
            radios[i] = (int) Math.round(estimate.getEstimates().get(FrequencyBand.TWO).getNumRadios().getValue());
        }
        // 5 and 20 users (2.5 and 10 Mbit/s) fit one radio; 120 and 300 users need more, in proportion
        // (most of a radio's cell lies at its lower rates, the loss growing per decade of distance)
        assertEquals(1, radios[0], Arrays.toString(radios));
        assertEquals(1, radios[1], Arrays.toString(radios));
        assertTrue(radios[2] >= 2 && radios[3] >= 2 * radios[2], Arrays.toString(radios));
    }

    @Test
    void clientTakesTheStrongestFiveGhzRadioWithinTheSteeringMargin() {
        // 2.4 GHz at -48 dBm is the strongest; both 5 GHz radios lie within the 5 dB margin
        SelectionState state = new SelectionState();
        state.add(new SelectionState.Candidate(new ApId(1), -48, new NextGenerationRadioBandChannel(WlanBand.N,
                NextGenerationRadioChannel.fromNumber(6)), InformationElementLookup.EMPTY));
        state.add(new SelectionState.Candidate(new ApId(2), -50, new NextGenerationRadioBandChannel(WlanBand.AC,
                NextGenerationRadioChannel.fromNumber(36)), InformationElementLookup.EMPTY));
        state.add(new SelectionState.Candidate(new ApId(3), -52, new NextGenerationRadioBandChannel(WlanBand.AC,
                NextGenerationRadioChannel.fromNumber(44)), InformationElementLookup.EMPTY));
        CapacitySamples samples = CapacityEvaluator.evaluate(state, new CapacityCollector(), Collections.emptyList(),
                Optional.empty(), null, Optional.empty(), Optional.empty(), SelectionOptions.defaults(), null, null);
        assertEquals(2, (int) samples.getSamples().get(0).getApId());
    }

    /** An 802.11n radio on 2.4 GHz channel 6, 20 dBm, omni antenna at 3 m. */
    private static DeviceRadioSettings radio() {
        NextGenerationRadioChannel channel = NextGenerationRadioChannel.fromNumber(6);
        DeviceRadioSettingsForPlacement placement = new DeviceRadioSettingsForPlacement() {
            public AntennaProperties getAntennaProperties() { return new AntennaProperties(0, 0, 0); }
            public double getAntennaHeight() { return 3; }
            public double getTransmitPower_dBm() { return 20; }
            public NextGenerationRadioChannel getChannel() { return channel; }
            public InformationElementLookup getInformationElementLookup() { return InformationElementLookup.EMPTY; }
            public AccessPointType getSourceAccessPointType() { return new AccessPointType("v", "m"); }
            public RadioType getSourceRadioType() { return new RadioType(WlanBand.N, null, 2); }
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

    /** A 20 m x 20 m planning area covering the map. */
    private static PlanningAreaComposite area() {
        List<Point2D> corners = Arrays.asList(new Point2D(0, 0), new Point2D(20, 0), new Point2D(20, 20),
                new Point2D(0, 20), new Point2D(0, 0));
        MultiPolygon2D polygon = MultiPolygon2D.create(Polygon2D.create(new LinearRing2D(corners)));
        return new PlanningAreaComposite() {
            public int getPlanningAreaId() { return 1; }
            public UUID getCoverageAreaId() { return COVERAGE_AREA; }
            public long getMapId() { return MAP; }
            public long getFloorId() { return MAP; }
            public CoverageArea getPlanningCoverageArea() {
                return new CoverageArea() {
                    public long getContextId() { return MAP; }
                    public AreaPolygon getMapPolygon() {
                        return new AreaPolygon() {
                            public long getMapId() { return MAP; }
                            public Polygon getPolygon() { return null; }
                        };
                    }
                };
            }
            public MultiPolygon2D getApDeploymentArea() { return polygon; }
            public List<MultiPolygon2D> getTargetPlanningArea() { return Collections.singletonList(polygon); }
        };
    }
}
