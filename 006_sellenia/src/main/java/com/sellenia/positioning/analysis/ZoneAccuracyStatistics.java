package com.sellenia.positioning.analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Positioning accuracy counts of one area (zone): how many estimates put the device in it
 * correctly, how many missed it while the device was in it, and how many put the device in it
 * while it was elsewhere. Area -1 collects the estimates outside every area.
 */
public class ZoneAccuracyStatistics {

    private final long area;
    private int correct;
    private int missing;
    private int extra;
    private final List errorVectors = new ArrayList();

    public ZoneAccuracyStatistics(long area) {
        this.area = area;
    }

    public long getArea() {
        return area;
    }

    public void addCorrect() {
        correct++;
    }

    public void addMissing() {
        missing++;
    }

    public void addExtra() {
        extra++;
    }

    public void addErrorVector(ErrorVector errorVector) {
        errorVectors.add(errorVector);
    }

    /** The error vectors whose true area is this area. */
    public List getErrorVectors() {
        return errorVectors;
    }

    public int getCorrectCount() {
        return correct;
    }

    public int getMissingCount() {
        return missing;
    }

    /**
     * Share of the estimates made while the device was in this area that named this area; 0 when
     * there were none.
     */
    public double getCorrectRatio() {
        int total = correct + missing;
        return total == 0 ? 0 : (double) correct / total;
    }

    @Override
    public String toString() {
        return area + "\tcorrect=" + correct + "\tmissing=" + missing + "\textra=" + extra
            + "\tratio=" + getCorrectRatio();
    }
}
