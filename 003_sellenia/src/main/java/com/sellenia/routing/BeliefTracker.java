/*
 * Keeps the most recent timed sample and projects it to any requested time through the provider's
 * motion transform, using the time gap divided by 1000.
 */
package com.sellenia.routing;

public class BeliefTracker implements TimedSampleListener {

    private SignalTransform motionModel;

    private AccumulatingValue lastSample;

    private long lastT;

    public BeliefTracker(SlotModelProvider modelProvider) {
        motionModel = modelProvider.getSlotModel();
    }

    public void onTimedSample(AccumulatingValue sample, long t) {
        lastSample = sample;
        lastT = t;
    }

    public AccumulatingValue getSample(long t) {
        double delta_t = (t - lastT) / 1000d;
        return motionModel.transform(lastSample, delta_t);
    }

    public double getValue() {
        // Constant weight of 1.0, independent of the stored sample.
        return 1.0;
    }

}
