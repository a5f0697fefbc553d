/*
 * Builds AttenuationAccumulator slot scorers from a state source and one fixed settings object.
 */
package com.sellenia.routing;

public class ProviderBackedFactory implements SlotProvider {
    private PairwiseMetric settings;
    private SlotStateSource serviceFactory;

    /**
     * Creates a ProviderBackedFactory.
     * 
     * @param recorderFactory
     * @param settings
     */
    public ProviderBackedFactory(SlotStateSource recorderFactory,
            PairwiseMetric settings) {
        super();
        this.settings = settings;
        this.serviceFactory = recorderFactory;
    }

    @Override
    public ScoreFunction3 getSlots() {
        // Each call requests a state through serviceFactory.createState and wraps it together with
        // the same settings instance.
        return new AttenuationAccumulator(serviceFactory.createState(),
                settings);
    }

}
