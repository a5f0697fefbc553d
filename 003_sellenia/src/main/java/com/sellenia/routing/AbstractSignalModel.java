/*
 * Keeps one QuantityStatistics per slot of a discrete topology and fills them from signal
 * statistics. accumulateStatistics turns each signal summary into a quantity ID through the signal
 * support, queues the ID on the slot, and adds weighted per-group scan counts to the slot's
 * values. The accessors then read back per slot: weightAt gives the slot's maximum, valueAt its
 * minimum and costBetween one group value. The constructor takes the slot count from the topology
 * and the group count from the quantity service.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalValueSummary;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;

import java.util.Arrays;

/**
 * Shared base for {@link com.sellenia.routing.QuantityModel} implementations
 * that keep one {@link QuantityStatistics} per slot of a
 * {@link com.sellenia.positioning.model.topology.discrete.DiscreteTopology}
 * and accumulate them from
 * {@link com.sellenia.modelservice.SignalStatistics} samples.
 *
 * @see com.sellenia.routing.QuantityModel
 */
public abstract class AbstractSignalModel implements QuantityModel {
    /**
     * Indexed by topology slot number; the constructor fills every entry, so no element is null.
     */
    protected QuantityStatistics[] slots;
    protected QuantityService quantityService;
    protected SignalStrengthQuantitySupport signalSupport;
    protected DiscreteTopology topology;
    private Marker marker;
    /**
     * Scratch buffer with one entry per quantity group, zeroed and refilled by every
     * accumulateStatistics call, so calls on one instance must not overlap.
     */
    private double[] groupWeights;

    /**
     * Calls finish on the statistics of every slot, in slot order.
     */
    public void clearAll() {
        for (QuantityStatistics statistics : this.slots) {
            statistics.finish();
        }
    }

    public void addQuantityToSlot(int slot, int quantityIndex) {
        this.slots[slot].addQuantity(
                this.quantityService.getQuantityID(quantityIndex));
    }

    /**
     * Removes the quantity with this index from the slot; slot is unboxed first, so a null slot
     * throws NullPointerException.
     */
    public void bindQuantity(Integer slot, int quantityIndex) {
        this.slots[slot.intValue()]
                .removeQuantity(
                        this.quantityService.getQuantityID(quantityIndex));
    }

    public void putValue(int slot, int index, double value) {
        this.slots[slot].raiseValue(index, value);
    }

    /**
     * Adds the quantities found in the statistics to the slot and adds
     * {@code weight} times the largest scan count of each quantity group to
     * the slot's values.
     */
    protected void accumulateStatistics(int slot,
            SignalStatistics statistics, double weight) {
        QuantityStatistics slotStatistics = this.slots[slot];
        Arrays.fill(this.groupWeights, 0.0d);
        SignalValueSummary[] summaries = statistics
                .getSignalStrengthSummaries();
        for (int i = 0; i < summaries.length; i++) {
            QuantityID id = null;
            // The logical source ID takes precedence; the physical ID is used only when there is
            // no logical one, and a summary with neither is skipped.
            if (summaries[i].hasLogicalSignalSourceId()) {
                long logicalSignalSourceId = summaries[i].getLogicalSignalSourceId();
                id = this.signalSupport
                        .getQuantityByLogicalSignalSourceId(logicalSignalSourceId);
            } else if (summaries[i].hasPhysicalSignalSourceId()) {
                long physicalSignalSourceId = summaries[i].getPhysicalSignalSourceId();
                id = this.signalSupport
                        .getQuantityByPhysicalSignalSourceId(physicalSignalSourceId);
            }
            if (id != null) {
                slotStatistics.pendingQuantities.add(id);
                int quantityGroup = this.quantityService
                        .getQuantityGroup(id.getIdNumber());
                // Keeps the largest scan count per group: summaries with counts 4 and 7 in group 3
                // leave groupWeights[3] at 7.
                this.groupWeights[quantityGroup] =
                        Math.max(this.groupWeights[quantityGroup],
                                summaries[i].getScanCount());
            }
        }
        // Adds weight times each group maximum: with weight 0.5 and groupWeights[3] at 7,
        // values[3] grows by 3.5. Groups with no resolved summary add zero because of the fill
        // above.
        for (int i2 = 0; i2 < slotStatistics.values.length; i2++) {
            slotStatistics.values[i2] += weight * this.groupWeights[i2];
        }
    }

    /**
     * groupWeights, the marker and every slot's statistics are all built with the same quantity
     * group count, taken from the service.
     */
    protected AbstractSignalModel(DiscreteTopology topology,
            QuantityService quantityService) {
        this.topology = topology;
        this.quantityService = quantityService;
        this.signalSupport =
                quantityService.getSignalStrengthQuantitySupport();
        this.slots = new QuantityStatistics[topology
                .getSlotCount()];
        this.groupWeights =
                new double[quantityService.getQuantityGroupCount()];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] =
                    new QuantityStatistics(quantityService.getQuantityGroupCount());
        }
        this.marker =
                new Marker(quantityService.getQuantityGroupCount());
    }

    @Override
    public QuantityID[] getSlotQuantityIds(int slot) {
        return this.slots[slot].quantities;
    }

    @Override
    public DiscreteTopology getTopology() {
        return this.topology;
    }

    @Override
    public double weightAt(int slot) {
        return this.slots[slot].maximum;
    }

    @Override
    public double valueAt(int slot) {
        return this.slots[slot].minimum;
    }

    @Override
    public double costBetween(int slot, int index) {
        return this.slots[slot].values[index];
    }

    @Override
    public QuantityService getQuantityService() {
        return this.quantityService;
    }
}
