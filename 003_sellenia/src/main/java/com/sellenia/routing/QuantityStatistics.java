/*
 * Collects a sorted, duplicate-free set of quantity ids and one accumulating double per slave.
 * finish then freezes them into the quantities array and records the minimum and maximum of the
 * values.
 */
package com.sellenia.routing;

import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.positioning.quantity.QuantityID;

import java.util.Arrays;
import java.util.TreeSet;

class QuantityStatistics {

    QuantityID[] quantities;

    double[] values;
    double maximum;
    double minimum;

    TreeSet pendingQuantities = new TreeSet();

    public QuantityStatistics(int slaveCount) {

        values = new double[slaveCount];
    }

    public void finish() {

        quantities = (QuantityID[]) pendingQuantities.toArray(new QuantityID[pendingQuantities.size()]);
        // After finish the pending set is gone, so addQuantity, addQuantities and removeQuantity
        // then throw NullPointerException.
        pendingQuantities = null;
        minimum = BasicMathUtils.minimum(values);
        maximum = BasicMathUtils.maximum(values);
    }

    public void addQuantities(QuantityID[] addedQuantities_) {

        pendingQuantities.addAll(Arrays.asList(addedQuantities_));
    }

    public void addValue(int slaveIndex, double deltaValue) {

        values[slaveIndex] += deltaValue;
    }


    public void addQuantity(QuantityID quantityId_) {

        pendingQuantities.add(quantityId_);
    }

    /**
     * Keeps the larger of the stored and given value, unlike addValue, which sums.
     */
    public void raiseValue(int slaveIndex, double value) {

        if (values[slaveIndex] < value)
            values[slaveIndex] = value;
    }

    public void removeQuantity(QuantityID quantityId_) {

        pendingQuantities.remove(quantityId_);
    }
}
