/*
 * Accumulates weights per long key, in key order, and samples them: evaluateSlot walks the
 * cumulative weight in equal steps of totalWeight/tableSize and feeds each key to an ActivityCheck
 * once per step it covers. toLongValue reads a quantile table built lazily on first use.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.TopScores;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class WeightedDistribution implements SlotFunction {

    private TreeMap weights = new TreeMap();
    private double maxWeight = 0.0;
    private double totalWeight = 0.0;
    long[] quantileTable;

    /**
     * totalWeight grows by the added amount, and maxWeight tracks the largest per-key sum.
     */
    public void addWeight(long key, double weight) {
        Double result = (Double)weights.get(key);
        double newWeight = 0;
        if (result == null) {
            newWeight = weight;
            weights.put(key, newWeight);
        } else {
            newWeight = weight + result.doubleValue();
            weights.put(key, weight + result.doubleValue());
        }
        totalWeight += weight;
        maxWeight = Math.max(newWeight, maxWeight);
    }

    public void normalizeAll() {
        keepTop( weights.size());
    }

    /**
     * Kept weights are divided by the sum of all entries, dropped ones included; e.g. 6, 3 and 1
     * with keepTop(2) become 0.6 and 0.3.
     */
    public void keepTop(int nTop) {
        Map.Entry entry;
        double total = 0.0D;
        TopScores topScores = new TopScores(nTop);
        for (Iterator i = weights.entrySet().iterator(); i.hasNext();) {
            entry = (Map.Entry)i.next();
            total += ((Double)entry.getValue()).doubleValue();
            topScores.add(entry.getKey(), ((Double)entry.getValue()).doubleValue());
        }
        weights.clear();
        maxWeight = 0.0;


        for (int i = 0; i < topScores.size(); i++) {
            double newWeight =  topScores.getScore(i);
            Long slotNo = (Long)topScores.getItem(i);
            newWeight /= total;
            weights.put(slotNo, newWeight);
            maxWeight = Math.max(newWeight, maxWeight);
        }
        totalWeight = 1;
    }


    public void buildQuantileTable(int tableSize, double startPos) {
        quantileTable = new long[tableSize];
        evaluateSlot(tableSize, startPos, new IndexedLongCollector(this));
    }

    @Override
    public long toLongValue(double weight) {
        // Built once, with the first call's weight as start position and five entries per key;
        // later weight changes don't rebuild it.
        if (quantileTable == null) {
            buildQuantileTable( weights.size() * 5, weight);
        }
        // weight must lie in [0, 1); e.g. length 10 and weight 0.35 read entry 3.
        int pos = (int)(weight * quantileTable.length);
        return quantileTable[pos];
    }

    @Override
    public int evaluateSlot(int tableSize, double startPos, ActivityCheck activityCheck) {
        double prior = 0.0d;
        int result = 0;
        Map.Entry entry;

        double total = totalWeight / tableSize;
        double currentValue = startPos * total;

        Iterator i = weights.entrySet().iterator();
MAIN: for ( ; i.hasNext(); ) {
            entry = (Map.Entry)i.next();
            prior += ((Double)entry.getValue()).doubleValue();
            if (prior > currentValue) {
                // E.g. weights 0.5 and 0.5, tableSize 4, startPos 0.5: the step of 0.25 starts at
                // 0.125, each key gets two copies, and 4 is returned.
                int copies = (int)((prior - currentValue) / total) + 1;
                currentValue += copies * total;
                for (int j = 0; j < copies; j++) {
                    // A false check stops the whole walk, and the count covers only accepted
                    // copies.
                    if (!activityCheck.isActive((Long)entry.getKey())) {
                        break MAIN;
                    }
                    result++;
                }
            }
        }
        return result;
    }
}
