/*
 * Supplies one weight per location-dependent quantity, computed by simulating a
 * SignalCorrelationModel over a survey, or a flat 1 for every index when the setup is disabled.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

public class LocationQuantityProvider implements DoubleSeries {
    
    private EmptyObjectFactorySetup config;
    private double[] weights;

    public LocationQuantityProvider(EmptyObjectFactorySetup config) {
        this.config = config;
    }

    @Override
    public double get(int userId) {
        // When enabled, addSample must have run first, because weights stays null until then;
        // userId indexes that array.
        return config.enabled ? weights[userId] : 1;
    }

    @Override
    public void addSample(SurveyContext survey) {
        if (!config.enabled) {
            return;
        }
        QuantityService quantityService = survey.getQuantityService();
        final DiscreteTopology model = survey.getTopology();
        SignalCorrelationModel analyzer = new SignalCorrelationModel(survey, model, quantityService);
        // Each call runs a fresh simulation with config.timeoutMillis and replaces any earlier
        // weights.
        analyzer.simulate(config.timeoutMillis);
        weights = new double[quantityService.getLocationDependentQuantityCount()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = analyzer.getStatistic(i);
        }
    }
}
