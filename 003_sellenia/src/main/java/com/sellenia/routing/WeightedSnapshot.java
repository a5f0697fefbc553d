/*
 * Accumulates weighted entries and their weighted coordinate sums in parallel arrays of fixed
 * capacity. After the sums are complete, normalize turns each sum into a weighted mean position
 * and each weight into a share of a given total. Calls go add or accumulate first and normalize
 * once afterwards. reset only rewinds the count and the total; the arrays keep their old contents
 * until they are overwritten.
 */
package com.sellenia.routing;

import com.sellenia.util.text.TextUtil;

public class WeightedSnapshot {
    public double totalWeight;
    public int count;
    public PathNode[] entries;
    public double[] weights;
    public double[] weightedX;
    public double[] weightedY;
    public double[] weightedZ;

    public WeightedSnapshot(int maxEntries) {
        totalWeight = 0.0;
        entries = new PathNode[maxEntries];
        weights = new double[maxEntries];
        weightedX = new double[maxEntries];
        weightedY = new double[maxEntries];
        weightedZ = new double[maxEntries];
        count = 0;
    }

    public void reset() {
        count = 0;
        totalWeight = 0.0;
    }

    @Override
    public String toString() {
        TextUtil.getDecimalFormat(3);
        StringBuffer b = new StringBuffer();
        b.append("SNAPSHOT(");
        b.append(count);
        for (int i = 0; i < count; i++) {
            b.append(entries[i]);
            b.append("=");
            b.append(weights[i]);
        }
        b.append(")");
        return b.toString();
    }

    /**
     * Adding past maxEntries throws ArrayIndexOutOfBoundsException; the returned index is the one
     * accumulate takes.
     */
    public int add(PathNode entry, double weight, double x, double y, double z) {
        this.entries[count] = entry;
        this.weights[count] = weight;
        this.weightedX[count] = (weight * x);
        this.weightedY[count] = (weight * y);
        this.weightedZ[count] = (weight * z);
        totalWeight += weight;
        return count++;
    }

    public void accumulate(int index, double weight, double x, double y, double z) {
        this.weights[index] += weight;
        this.weightedX[index] += (weight * x);
        this.weightedY[index] += (weight * y);
        this.weightedZ[index] += (weight * z);
        totalWeight += weight;
    }

    /**
     * For example, an entry with weights 1 and 3 at x 2 and 6 holds weightedX 20 and weight 4;
     * this step gives x 5 and, with a total of 8, weight 0.5. A zero weight gives NaN coordinates.
     */
    public void normalize(double totalWeight) {
        for (int i = 0; i < count; i++) {
            this.weightedX[i] /= weights[i];
            this.weightedY[i] /= weights[i];
            this.weightedZ[i] /= weights[i];
            this.weights[i] /= totalWeight;
        }
        this.totalWeight /= totalWeight;
    }
}
