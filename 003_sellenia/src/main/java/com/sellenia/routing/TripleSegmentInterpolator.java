package com.sellenia.routing;

/**
Updated with two quantities which span an interval. The interval is split in three segments: the first and the last third are
answered by their own trackers and the middle third by a delegate tracker.
The value of the tracker is always 1.
*/
public class TripleSegmentInterpolator implements PairUpdater {

    /**
    First tracker whose updated value will persist until the first 1/3 of time captured by the assigned slot
    */
    private BeliefTracker first;

    /**
    Alternative tracker which tracks the values in between
    */
    private PairUpdater middle;

    /**
    Last tracker which will persist the last updated value for the lat slot
    */
    private BeliefTracker last;

    /**
    Time of the first switch
    */
    private long t1;

    /**
    Time of the second switch
    */
    private long t2;

    public TripleSegmentInterpolator(Provider services, SlotModelProvider info) {

        first = new BeliefTracker(info);
        middle = services.provide();
        last = new BeliefTracker(info);
    }

    /**
    Updates values of the trackers
    */
    @Override
    public void update(AccumulatingValue a, AccumulatingValue b, long from, long to) {

        //as we have only three distinct values for the trackers we only need to distinguih only three distinct points in time: from, t1, t2, to.

        long interval = to - from;

        // The end trackers are updated first so their samples at t1 and t2 can seed the middle
        // tracker.
        first.onTimedSample(a, from);
        last.onTimedSample(b, to);

        //segment middle within this  slot
        t1 = from + interval / 3;
        // Uses the same integer third. Example: from 0 to 10 gives t1 = 3 and t2 = 7. For an
        // interval of 0, t1 equals t2 and the middle segment is empty.
        t2 = to - interval / 3;

        a = first.getSample(t1);
        b = last.getSample(t2);

        middle.update(a, b, t1, t2);
    }

    @Override
    public AccumulatingValue getSample(long when) {
        //segment middle within this  slot

        if (when < t1) {
            // Before any update t1 and t2 are both 0, so only first and last can answer.
            return first.getSample(when);
        }
        else if (when < t2) {
            return middle.getSample(when);
        }
        else {
            return last.getSample(when);
        }
    }

    @Override
    public double getValue() {
        return 1.0d;
    }
}
