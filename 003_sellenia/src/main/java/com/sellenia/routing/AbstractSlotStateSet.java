package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;

import java.util.ArrayList;

/**
 * Base of the per-slot quantity data sets (survey radio map, propagated, smoothed and estimated
 * models). Holds one {@link SlotQuantityModel} per topology slot; the subclass fills the entries
 * and then calls {@link #recomputeTotals()}, which numbers the quantity groups and their entries
 * across all slots.
 */
public abstract class AbstractSlotStateSet implements SurveyContext, QuantityModel {

    protected DiscreteTopology topology;

    /**
     * One entry per slot, indexed by slot id. Allocated here with the slot count of the topology;
     * the subclass fills every entry.
     */
    protected SlotQuantityModel[] slotStates;

    /** Number of quantity groups over all slots, set by recomputeTotals. */
    private int groupTotal;

    /** Number of quantity entries over all slots, set by recomputeTotals. */
    private int entryTotal;

    protected AbstractSlotStateSet(DiscreteTopology topology) {
        this.topology = topology;
        this.slotStates = new SlotQuantityModel[topology.getSlotCount()];
    }

    /**
     * Three passes, as in RouteQuantityTable: every slot is finished first, then the groups are
     * numbered, then the entries. Each pass carries its running total from one slot to the next.
     */
    protected void recomputeTotals() {
        for (int i = 0; i < slotStates.length; i++) {
            slotStates[i].clear();
        }
        groupTotal = 0;
        for (int i = 0; i < slotStates.length; i++) {
            groupTotal = slotStates[i].countAt(groupTotal);
        }
        entryTotal = 0;
        for (int i = 0; i < slotStates.length; i++) {
            entryTotal = slotStates[i].limitAt(entryTotal);
        }
    }

    @Override
    public DiscreteTopology getTopology() {
        return topology;
    }

    @Override
    public abstract QuantityService getQuantityService();

    @Override
    public SlotQuantityModel getFloor(int slot) {
        return slotStates[slot];
    }

    /** The number of quantity groups over all slots. */
    @Override
    public int getSlotCount() {
        return groupTotal;
    }

    /** The number of quantity entries over all slots. */
    @Override
    public int getLinkCount() {
        return entryTotal;
    }

    /** The quantity ids that have data at the slot, in group order. */
    @Override
    public QuantityID[] getSlotQuantityIds(int slot) {
        SlotQuantityModel state = slotStates[slot];
        QuantityService service = getQuantityService();
        ArrayList ids = new ArrayList();
        for (int g = 0; g < state.groupCount(); g++) {
            ObservationGroup group = state.getGroup(g);
            for (int e = 0; e < group.getEntryCount(); e++) {
                ids.add(service.getQuantityID(group.getEntry(e).getIndex()));
            }
        }
        return (QuantityID[]) ids.toArray(new QuantityID[ids.size()]);
    }

    /** The accumulated weight of the data at the slot. */
    @Override
    public double weightAt(int slot) {
        return slotStates[slot].getTotal();
    }

    /** The largest quantity value at the slot. */
    @Override
    public double valueAt(int slot) {
        return slotStates[slot].getTotalWeight();
    }

    /** The weight of the measurements of one quantity group at the slot; 0 without that group. */
    @Override
    public double costBetween(int slot, int groupId) {
        ObservationGroup group = slotStates[slot].findGroup(groupId);
        return group != null ? group.totalWeight : 0.0;
    }
}
