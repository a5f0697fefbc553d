package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Predicts the signals the access point radios of the model receive from each other (role
 * "PropagatedMutualModelBuilder" of the positioning object factory).
 */
public interface PropagatedMutualModelBuilder {

    /**
     * @param floorSettings         the settings of the maps
     * @param wlanSupport           the radios (quantities) of the model
     * @param modelService          the model
     * @param progressListener      progress of the prediction
     * @param environment           the walls and propagation environment
     * @param coordinateSystems     the coordinate systems of the floors
     * @param antennaGainService    the antenna patterns
     * @param channelInfoProvider   the radio channels
     * @param attenuationByMap      extra attenuation by map name
     * @param allowedMapIds         the maps to predict on
     * @param includeMeasured       also use the measured signals
     * @param includePredicted      use the predicted signals
     */
    void build(WlanSettings floorSettings, WlanQuantitySupport wlanSupport, ModelService modelService,
            SingleTaskProgressListener progressListener, CapacityRules environment,
            CoordinateSystemManager coordinateSystems, AntennaGainService antennaGainService,
            NextGenerationRadioChannelInfoProvider channelInfoProvider, Map<String, Double> attenuationByMap,
            Set<UUID> allowedMapIds, boolean includeMeasured, boolean includePredicted);

    /**
     * @return the mutual signals found by {@link #build}
     */
    MutualRssiRegistry getRegistry();
}
