/*
 * Holds the services built for one autoplanning run and hands them out unchanged through getters,
 * acting both as CapacityModules and as AutoplannerModules. The constructor rejects nine of its
 * fifteen inputs when null. It checks them in a fixed order and throws an IllegalArgumentException
 * named after the first null one it finds; the other six may be null. All fields are final and no
 * method changes them, so each getter returns the instance that was passed in.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.PropagationService;
import com.sellenia.modelservice.DomainToModelIdMapper;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.visualization.capacity.CapacityRequirementsManagerRequiredModules;

import java.util.Map;

/**
 * Autoplanner modules
 *
 */
public class AutoplannerRequiredModulesImpl implements CapacityModules, AutoplannerModules {

    private final AntennaGainService antennaGainService;
    private final PropagationService propagationService;
    private final ModelSettings elements;
    private final MapModelInfo mapModelInfo;
    private final NextGenerationRadioChannelInfoProvider nextGenerationRadioChannelInfoProvider;
    private final QuantityService quantityService;
    private final MutualRssiRegistry mutualQuantityDataModel;
    private final CapacityRules wallModel;
    private final CoordinateSystemManager coordinateSystemManager;
    private final SlotIndex slots;
    private final DomainToModelIdMapper domainToModelIdMapper;
    private final Map<String, Double> attenuationByMap;
    private final SurveyService surveyService;
    private final SignalSourceService signalSourceService;
    private final WlanSettings mapInfoIndex;

    AutoplannerRequiredModulesImpl(AntennaGainService antennaGainService,
                                   PropagationService propagationService,
                                   ModelSettings elements,
                                   WlanSettings mapInfoIndex,
                                   MapModelInfo mapModelInfo,
                                   NextGenerationRadioChannelInfoProvider nextGenerationRadioChannelInfoProvider,
                                   QuantityService quantityService,
                                   MutualRssiRegistry mutualQuantityDataModel,
                                   CapacityRules wallModel,
                                   CoordinateSystemManager coordinateSystemManager,
                                   SlotIndex slots, SurveyService surveyService,
                                   SignalSourceService signalSourceService, DomainToModelIdMapper domainToModelIdMapper,
                                   Map<String, Double> attenuationByMap) {
        // These three are assigned before, and without, any null check, so a null map index,
        // survey service or signal source service is stored as it is.
        this.mapInfoIndex = mapInfoIndex;
        this.surveyService = surveyService;
        this.signalSourceService = signalSourceService;
        // Each remaining final field is assigned once, on the only path that completes; the
        // throwing branches end construction, so no partly built instance escapes. Example: a null
        // propagationService with a valid antennaGainService throws "propagationService is null",
        // and if both were null only antennaGainService would be reported.
        if (antennaGainService == null) {
            throw new IllegalArgumentException("antennaGainService is null");
        } else if (propagationService == null) {
            throw new IllegalArgumentException("propagationService is null");
        } else if (mapModelInfo == null) {
            throw new IllegalArgumentException("mapModelInfo is null");
        } else if (nextGenerationRadioChannelInfoProvider == null) {
            throw new IllegalArgumentException("nextGenerationRadioChannelInfoProvider is null");
        } else if (quantityService == null) {
            throw new IllegalArgumentException("quantityService is null");
        } else if (mutualQuantityDataModel == null) {
            throw new IllegalArgumentException("mutualQuantityDataModel is null");
        } else if (wallModel == null) {
            throw new IllegalArgumentException("wallModel is null");
        } else if (coordinateSystemManager == null) {
            throw new IllegalArgumentException("coordinateSystemManager is null");
        } else if (domainToModelIdMapper == null) {
            throw new IllegalArgumentException("domainToModelIdMapper is null");
        } else {
            this.antennaGainService = antennaGainService;
            this.propagationService = propagationService;
            // elements, slots and attenuationByMap are stored without a null check.
            this.elements = elements;
            this.mapModelInfo = mapModelInfo;
            this.nextGenerationRadioChannelInfoProvider = nextGenerationRadioChannelInfoProvider;
            this.quantityService = quantityService;
            this.mutualQuantityDataModel = mutualQuantityDataModel;
            this.wallModel = wallModel;
            this.coordinateSystemManager = coordinateSystemManager;
            this.slots = slots;
            this.domainToModelIdMapper = domainToModelIdMapper;
            this.attenuationByMap = attenuationByMap;
        }
    }

    /**
     * Returns this same object rather than a copy, so the capacity requirements manager sees
     * exactly the services held here.
     */
    public CapacityRequirementsManagerRequiredModules toCapacityRequirementsManagerRequiredModules() {
        return this;
    }

    /**
     * AutoplannerInitializer passes MapIdMapper.INSTANCE, the same mapper it used to key the map
     * info index.
     */
    public DomainToModelIdMapper getDomainToModelIdMapper() {
        return domainToModelIdMapper;
    }

    @Override
    public AntennaGainService getAntennaGainService() {
        return antennaGainService;
    }

    @Override
    public PropagationService getPropagationService() {
        return propagationService;
    }

    @Override
    public NextGenerationRadioChannelInfoProvider getNextGenerationRadioChannelInfoProvider() {
        return nextGenerationRadioChannelInfoProvider;
    }

    @Override
    public MapModelInfo getMapModelInfo() {
        return mapModelInfo;
    }

    @Override
    public SlotIndex getSlots() {
        return slots;
    }

    @Override
    public MutualRssiRegistry getMutualQuantityDataModel() {
        return mutualQuantityDataModel;
    }

    @Override
    public QuantityService getQuantityService() {
        return quantityService;
    }

    @Override
    public WlanSettings getMapInfoIndex() {
        return mapInfoIndex;
    }

    @Override
    public ModelSettings getElements() {
        return elements;
    }

    @Override
    public CapacityRules getWallModel() {
        return wallModel;
    }

    @Override
    public Map<String, Double> getAttenuationByMap() {
        return attenuationByMap;
    }

    @Override
    public CoordinateSystemManager getCoordinateSystemManager() {
        return coordinateSystemManager;
    }

    @Override
    public SurveyService getSurveyService() {
        return surveyService;
    }

    @Override
    public SignalSourceService getSignalSourceService() {
        return signalSourceService;
    }
}
