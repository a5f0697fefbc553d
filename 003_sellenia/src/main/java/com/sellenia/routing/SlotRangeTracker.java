/*
 * Feeds integer ranges keyed by a line number into three IntervalMergers and turns each merger
 * into a SegmentPairValidator. Callers add ranges, call compute, then read the three results.
 */
package com.sellenia.routing;

public class SlotRangeTracker {
    private IntervalMerger horizontalCache = new IntervalMerger(new KeyEqualityTest());
    private IntervalMerger verticalCache = new IntervalMerger(new KeyEqualityTest());
    private IntervalMerger diagonalCache = new IntervalMerger(new KeyEqualityTest());
    private SegmentPairValidator horizontalResult;
    private SegmentPairValidator verticalResult;
    private SegmentPairValidator diagonalResult;

    public void addHorizontalRange(int line, int from, int to) {
        this.horizontalCache.addRange(new IntPair2(line, from), new IntPair2(line, to));
    }

    /**
     * One call feeds two mergers: from1 to to1 goes to the vertical cache and from2 to to2 to the
     * diagonal cache, both under the same line.
     */
    public void addDiagonalRanges(int line, int from1, int from2, int to1, int to2) {
        this.verticalCache.addRange(new IntPair2(line, from1), new IntPair2(line, to1));
        this.diagonalCache.addRange(new IntPair2(line, from2), new IntPair2(line, to2));
    }

    public void compute() {
        this.horizontalResult = this.horizontalCache.build();
        this.verticalResult = this.verticalCache.build();
        this.diagonalResult = this.diagonalCache.build();
    }

    public void reset() {
        // Only the mergers are replaced; results from the last compute stay readable until compute
        // runs again.
        this.horizontalCache = new IntervalMerger(new KeyEqualityTest());
        this.verticalCache = new IntervalMerger(new KeyEqualityTest());
        this.diagonalCache = new IntervalMerger(new KeyEqualityTest());
    }

    public SegmentPairValidator getHorizontalResult() {
        return this.horizontalResult;
    }

    public SegmentPairValidator getVerticalResult() {
        return this.verticalResult;
    }

    public SegmentPairValidator getDiagonalResult() {
        return this.diagonalResult;
    }
}
