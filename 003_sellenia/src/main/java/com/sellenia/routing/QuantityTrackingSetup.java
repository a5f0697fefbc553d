package com.sellenia.routing;

import org.apache.log4j.Logger;

/**
 * Holds one tracking profile, its context and a sample ring buffer sized by the location-dependent
 * quantity count and by maxScanHistory*maxSignalCount+1, e.g. 5 and 10 give 51. Both sizes are
 * cast to short, so values above 32767 wrap. Logger setup is delegated to the profile.
 */
class QuantityTrackingSetup implements LoggerConfigurator {

    PositioningSettings profile;
    Object context;
    SampleRingBuffer buffer;

    final SignalVectorizer factory;
    
    public QuantityTrackingSetup(final SignalVectorizer factory, final PositioningSettings profile, final Object context) {
        this.factory = factory;
        this.profile = profile;
        this.context = context;
        this.buffer = new SampleRingBuffer((short) factory.quantityService.getLocationDependentQuantityCount(), (short) (profile.maxScanHistory * factory.maxSignalCount + 1));
    }
    @Override
    public void configureLogger(final Logger logger) {
        profile.logSettings(logger);
    }
}
