/*
 * Assembles the set of services the autoplanner works with from one model service. configure
 * stores the allowed map ids and the per-type attenuation values, and build reads both, so build
 * must come after configure; without configure both reach the builders as null. build derives
 * model settings, a per-map info index, capacity rules, a channel overlap model and a quantity
 * service, and fills a slot index only when the operation needs one. It then runs the mutual
 * access point prediction over all of these and wraps every result in one
 * AutoplannerRequiredModulesImpl.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.planning.api.AutoplannerModuleInitializer;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.routing.AntennaGainRegistry;
import com.sellenia.routing.RadioChannelOverlapModel;
import com.sellenia.visualization.VisualizationResolutionSetting;
import com.sellenia.visualization.options.ExtrapolationModeEnumType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Builds the modules required by the autoplanner.
 *
 */
public class AutoplannerInitializer implements AutoplannerModuleInitializer {

    public static final Logger LOG = Logger.getLogger(AutoplannerInitializer.class);
    /**
     * Map ids handed to the mutual prediction builder; set only by configure.
     */
    private Set<UUID> allowedMapIds;

    /**
     * Attenuation per map type name, looked up with the same strings createMapInfoIndex stores as
     * each map's type; the air absorption service, the mutual builder and the returned modules all
     * share this one map.
     */
    private Map<String, Double> attenuationByMap;

    @Override
    public void configure(Set<UUID> allowedMapIds, Map<String, Double> attenuationByMap) {
        this.allowedMapIds = allowedMapIds;
        this.attenuationByMap = attenuationByMap;
    }

    @Override
    public AutoplannerRequiredModules build(ModelService modelService, PlanningOperation planningOperation) {
        // The model service must be floor based; any other implementation fails here with a
        // ClassCastException before anything is built. The same object is also passed twice to the
        // capacity rules factory.
        FloorBasedModelService floorService = ((FloorBasedModelService) modelService);
        CoordinateSystemManager coordinateSystemManager = floorService.getCoordinateSystemManager();

        DefaultModelServiceInfo modelServiceInfo = new DefaultModelServiceInfo(modelService);

        ModelSettings modelSettings = new ModelSettingsBuilder(modelService, coordinateSystemManager).build();
        // One index object feeds the slot index, the air absorption service, the mutual builder
        // and the result, so they all see the same map positions.
        WlanSettings mapInfoIndex = createMapInfoIndex(modelService);
        CapacityRules capacityRules = new CapacityRulesFactory().create(floorService, floorService, modelServiceInfo);

        // The overlap model has its bands loaded before this same instance goes to the quantity
        // service builder, the mutual builder and the result.
        NextGenerationRadioChannelInfoProvider nextGenerationRadioChannelInfoProvider = new RadioChannelOverlapModel();
        ((RadioChannelOverlapModel) nextGenerationRadioChannelInfoProvider).loadBands();

        QuantityServiceBuilder quantityServiceBuilder = new QuantityServiceBuilder();
        quantityServiceBuilder.initialize(modelService, nextGenerationRadioChannelInfoProvider);
        QuantityService quantityService = quantityServiceBuilder.build();
        // build() has read the model's signal sources, so propagatedMutualModelBuilder.build reads a
        // current quantityService.getWlanSupport().

        Optional<SlotIndex> slotIndex = PlanningOperation.requiresTopology(planningOperation)
                ? Optional.of(SlotIndexImpl.create())
                : Optional.empty();
        // A slot index exists only for operations that require topology. It is filled at default
        // resolution with hybrid extrapolation and both optional inputs empty; otherwise it stays
        // empty and the result receives null.
        slotIndex.ifPresent(j -> ((SlotIndexImpl) j).populate(
                modelSettings,
                coordinateSystemManager,
                mapInfoIndex,
                VisualizationResolutionSetting.DEFAULT,
                ExtrapolationModeEnumType.HYBRID,
                Optional.empty(),
                Optional.empty()));

        // Debug output only: the total slot count, then one line per map id with that map's slot
        // count.
        if (slotIndex.isPresent()) {
            LOG.debug("We have total " + slotIndex.get().getSlots().size() + " slots");
            slotIndex.get().getMapIds().forEach(w -> LOG.debug("We have " + slotIndex.get().getSlots(w.getDesignId()).size() + " in map " + w));
        }

        AntennaGainRegistry antennaGainService = new AntennaGainRegistry();
        antennaGainService.initialize(modelService);

        FloorAirAbsorptionService floorAirAbsorptionService = new FloorAirAbsorptionService(mapInfoIndex, attenuationByMap);
        // Calculate all access point rssi data
        long l = System.currentTimeMillis();
        // The builder is created by name through the object factory, so the factory picks its
        // concrete class; the cast fails if the factory returns a different type.
        PropagatedMutualModelBuilder propagatedMutualModelBuilder = (PropagatedMutualModelBuilder) PositioningSystemFactory.getObjectFactoryService().createObject("PropagatedMutualModelBuilder");
        propagatedMutualModelBuilder.build(
                mapInfoIndex,
                quantityService.getWlanSupport(),
                modelService,
                SingleTaskProgressListener.NULL,
                capacityRules,
                coordinateSystemManager,
                antennaGainService,
                nextGenerationRadioChannelInfoProvider,
                attenuationByMap,
                allowedMapIds,
                false,
                true);
        // The registry is read after build returns and is the only output of the mutual prediction
        // kept in the result.
        MutualRssiRegistry mutualRssiRegistry = propagatedMutualModelBuilder.getRegistry();
        // Elapsed milliseconds divided by 1000, so the logged value is in seconds: 2500 ms elapsed
        // gives 2.5.
        double millis = ((double) System.currentTimeMillis() - l) / 1000;
        LOG.debug("Mutual AP prediction took " + millis + " seconds");

        // Argument order follows the constructor. The air absorption service fills the propagation
        // slot, modelServiceInfo the map model info and capacityRules the wall model, and
        // modelService serves as both the survey and the signal source service.
        return new AutoplannerRequiredModulesImpl(
                antennaGainService,
                floorAirAbsorptionService,
                modelSettings,
                mapInfoIndex,
                modelServiceInfo,
                nextGenerationRadioChannelInfoProvider,
                quantityService,
                mutualRssiRegistry,
                capacityRules,
                coordinateSystemManager,
                slotIndex.orElse(null),
                modelService,
                modelService, MapIdMapper.INSTANCE,
                attenuationByMap
        );
    }

    /**
     * Walks allMaps in iteration order, gives each map a short position starting at 0, and keys
     * each MapInfo by the map's domain id; three maps get positions 0, 1 and 2. Only maps of type
     * UNSPECIFIED take their own air absorption, and only when it is not NaN.
     */
    private WlanSettings createMapInfoIndex(TopologyService modelService) {
        HashMap<UUID, MapInfo> mapInfoMap = new HashMap<>();
        Iterator<com.sellenia.modelservice.Map> maps = modelService.allMaps();
        short index = 0;
        while (maps.hasNext()) {
            com.sellenia.modelservice.Map next = maps.next();
            String s = next.getType().name();
            int height = next.getHeight();
            int width = next.getWidth();
            MapInfo mapInfo = new MapInfo(MapIdMapper.INSTANCE.getDomainId(next.getId()), index, next.getPixelsPerMeter(), height, width, next.getName(), s);
            if (next.getType().equals(com.sellenia.modelservice.Map.Type.UNSPECIFIED)) {
                // Change air absorption
                double airAbsorption = next.getAirAbsorption();
                if (!Double.isNaN(airAbsorption)) {
                    mapInfo.setAirAbsorption(airAbsorption);
                }
            }
            // If two maps share a domain id, the later one replaces the earlier entry, while the
            // position counter still advances.
            mapInfoMap.put(MapIdMapper.INSTANCE.getDomainId(next.getId()), mapInfo);
            index++;
        }
        return new WlanSettings(mapInfoMap);
    }

}
