package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.routing.DefaultQuantityService;

/**
 * Builds the quantity service (the radios and other measured quantities) of the model for a
 * planning run.
 */
public class QuantityServiceBuilder {

    private ModelService modelService;

    public void initialize(ModelService modelService, NextGenerationRadioChannelInfoProvider channelInfoProvider) {
        this.modelService = modelService;
    }

    /**
     * @return the quantities of the model, frozen
     */
    public QuantityService build() {
        if (modelService == null) {
            throw new IllegalStateException("initialize must be called before build");
        }
        DefaultQuantityService service = new DefaultQuantityService();
        service.initialize(modelService);
        service.freeze();
        return service;
    }
}
