/*
 * Keeps a group's per-slave WeightedStatistics entries in an array together with a running total
 * weight. Entries are added, removed or replaced by building a new array, and are found by
 * comparing each entry's index with a slave id. Values and weights reach the entries through
 * updateEntry, updateEntryWith, addToAll, mergeFrom and combine. finalizeEntries and assignIndices
 * then act on each entry, and visit hands entries to a ContextPredicate.
 */
package com.sellenia.routing;

import java.util.Iterator;
import java.util.List;

public class ObservationGroup {

    int groupId;

    int sortKey;

    /**
     * insertEntry keeps ascending index order only if the array already has it; the list
     * constructor keeps the list's own order.
     */
    WeightedStatistics[] entries;


    /**
     * Changed only by the list constructor, updateEntry, updateEntryWith and combine; addToAll and
     * mergeFrom add weight to entries without touching it.
     */
    double totalWeight;

    public ObservationGroup(int groupId_) {

        this.groupId = groupId_;
        entries = new WeightedStatistics[0];
    }

    public ObservationGroup(int groupId_, List slaves_) {

        this.groupId = groupId_;
        this.entries = new WeightedStatistics[slaves_.size()];

        this.totalWeight = 0D;
        int index = 0;
        for (Iterator iterator = slaves_.iterator(); iterator.hasNext();) {
            int slaveId = ((Integer) iterator.next()).intValue();
            entries[index] = new WeightedStatistics(slaveId);
            totalWeight += entries[index].getTotalWeight();
            index++;
        }
    }

    /**
     * Inserts before the first entry with a larger index, else appends; with indices 2, 5, 9,
     * inserting 6 gives 2, 5, 6, 9, and inserting 5 again gives 2, 5, 5, 9 because duplicates are
     * not checked.
     */
    public void insertEntry(int insertedSlave_) {

        WeightedStatistics[] newEntries = new WeightedStatistics[entries.length + 1];
        int index = 0;
        boolean done = false;
        for (int i = 0; i < entries.length; i++) {
            if (!done && entries[i].index > insertedSlave_) {

                newEntries[index++] = new WeightedStatistics(insertedSlave_);
                done = true;
            }
            newEntries[index++] = entries[i];
        }

        if (!done)
            newEntries[index] = new WeightedStatistics(insertedSlave_);

        entries = newEntries;
    }

    /**
     * Removes only the first entry with that index and does nothing when none matches.
     */
    public void removeEntry(int slave_) {

        int removed = -1;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].index == slave_)
            {
                removed = i;
                break;
            }
        }

        if (removed >= 0)
        {
            WeightedStatistics[] newEntries = new WeightedStatistics[entries.length - 1];
            int index = 0;
            for (int i = 0; i < entries.length; i++) {
                if (i != removed)
                    newEntries[index++] = entries[i];
            }
            entries = newEntries;
        }
    }

    /**
     * Copies only the indices: each entry is a fresh WeightedStatistics, and totalWeight and
     * groupId stay unchanged.
     */
    public void copyFrom(ObservationGroup source_) {

        entries = new WeightedStatistics[source_.entries.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new WeightedStatistics(source_.entries[i].index);
        }
    }

    public boolean updateEntry(int slaveIndex, float newValue_, double weight_) {

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].index == slaveIndex)
            {
                entries[i].addValue(newValue_, weight_);
                totalWeight += weight_;
                return true;
            }
        }
        return false;
    }

    public boolean updateEntryWith(WeightedStatistics newValue_, double weight_) {

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].index == newValue_.index)
            {
                entries[i].add(newValue_, weight_);
                // The merged statistics' own total is scaled by weight_ before it joins this
                // group's total.
                totalWeight += newValue_.getTotalWeight() * weight_;
                return true;
            }
        }
        return false;
    }

    public void addToAll(double value_) {

        for (int i = 0; i < entries.length; i++) {
            entries[i].addValue(Float.NaN, value_);
        }
    }

    public void mergeFrom(ObservationGroup peer_, double backgroundWeight_) {

        for (int i = 0; i < entries.length; i++) {
            WeightedStatistics slave = entries[i];
            WeightedStatistics peerSlave = peer_.findEntry(slave.index);
            if (peerSlave == null)
                slave.addValue(Float.NaN, backgroundWeight_);
            else
                slave.add(peerSlave, backgroundWeight_);
        }
    }

    public WeightedStatistics findEntry(int id_) {

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].index == id_)
                return entries[i];
        }
        return null;
    }

    @Override
    public String toString() {

        StringBuffer b = new StringBuffer();
        b.append("{G=" + groupId);

        for (int i = 0; i < entries.length; i++) {
            b.append(',');
            b.append(entries[i]);
        }
        b.append("}");
        return b.toString();
    }

    /**
     * Pairs entries by position, not by index, so every peer must hold at least as many entries as
     * this group, in the same order; each weight is added to totalWeight once.
     */
    public void combine(ObservationGroup[] peers_, double[] weights_) {

        WeightedStatistics[] peerSlaves = new WeightedStatistics[peers_.length];

        for (int i = 0; i < peers_.length; i++) {
            totalWeight += weights_[i];
        }

        for (int i = 0; i < entries.length; i++) {
            for (int p = 0; p < peers_.length; p++) {
                peerSlaves[p] = peers_[p].entries[i];
            }
            entries[i].addAll(peerSlaves, weights_);
        }
    }

    /**
     * Starts from zero, so an empty group, or one whose entry totals are all negative, returns 0.
     */
    public double maxEntryValue() {

        double maxValue = 0D;
        for (int i = 0; i < entries.length; i++) {
            maxValue = Math.max(maxValue, entries[i].getTotalWeight());
        }
        return maxValue;
    }

    public int getEntryCount() {

        return entries.length;
    }

    public WeightedStatistics getEntry(int index_) {

        return entries[index_];
    }

    public void setSortKey(int sortKey_) {
        this.sortKey = sortKey_;
    }

    public void finalizeEntries() {

        for (int i = 0; i < entries.length; i++) {
            entries[i].finish();
        }
    }

    /**
     * Numbers entries consecutively and returns the next free number; base 10 with three entries
     * assigns 10, 11, 12 and returns 13.
     */
    public int assignIndices(int baseIndex_) {

        for (int i = 0; i < entries.length; i++) {
            entries[i].setGroup(baseIndex_++);
        }
        return baseIndex_;
    }

    /**
     * Nothing happens unless the predicate matches the group; the loop stops at the first entry
     * that accept rejects.
     */
    public void visit(ContextPredicate predicate_) {

        if (predicate_.matches(this)) {
            for (int i = 0; i < entries.length; i++) {
                if (!predicate_.accept(entries[i]))
                    return;
            }
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public int getSortKey() {
        return sortKey;
    }
}
