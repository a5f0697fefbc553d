package com.sellenia.walldetection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Accumulates assignments per handle and groups handles that share
 * a label.  Labels within each group are then merged pairwise using
 * the merge rule and the merged label replaces the old one in the
 * other groups.
 *
 * @param <HANDLE> Class handle used.
 */
public class ComponentMerger<HANDLE>
{
    // Handle -> MergeGroup
    private final Map<HANDLE, MergeGroup<HANDLE>> handleGroups;

    // Label -> handles
    private final Map<Key, Set<HANDLE>> labelGroups;

    private final ConflictGraph mergeRule;

    private Logger logger;

    public ComponentMerger(final ConflictGraph mergeRule)
    {
        handleGroups = new HashMap<HANDLE, MergeGroup<HANDLE>>();
        labelGroups = new HashMap<Key, Set<HANDLE>>();
        this.mergeRule = mergeRule;
    }

    public void setLogger(final Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Records the label under the handle in both maps. Adding the same pair again changes nothing.
     */
    public void addAssignment(final HANDLE handle, final Assignment assignment)
    {
        // Find/create MergeGroup associated with the handle
        MergeGroup<HANDLE> group = handleGroups.get(handle);
        if (group == null) {
            group = new MergeGroup<HANDLE>(handle);
            handleGroups.put(handle, group);
        }
        group.addAssignment(assignment, handle);

        // Associate the handle with the label
        Set<HANDLE> addr = labelGroups.get(assignment.getKey());
        if (addr == null) {
            addr = new HashSet<HANDLE>();
            labelGroups.put(assignment.getKey(), addr);
        }
        addr.add(handle);
    }

    /**
     * Propagates the merge rule over the accumulated groups.
     */
    public void mergeLabelGroups()
    {
        // Add and merge groups based on matching labels
        Set<MergeGroup<HANDLE>> groups = new HashSet<MergeGroup<HANDLE>>();
        // Every label yields one group. A label shared by several handles folds their groups into
        // the first one reached. A single-handle label keeps its handle's own group.
        for (Key key : labelGroups.keySet()) {
            final Set<HANDLE> handles = labelGroups.get(key);
            if (handles.size() > 1) {
                MergeGroup<HANDLE> mgroup = null;
                for (final Object handle : handles) {
                    MergeGroup<HANDLE> g = handleGroups.get(handle);
                    // Absorbing copies labels and handles into mgroup. handleGroups still maps
                    // each absorbed handle to its own group object.
                    if (mgroup == null)
                        mgroup = g;
                    else
                        mgroup.absorb(g);
                }
                // MergeGroup does not override equals, so groups holds each group object once even
                // when several labels lead to it.
                groups.add(mgroup);
            }
            else {
                groups.add(handleGroups.get(handles.iterator().next()));
            }
        }

        // Attempt to merge labels within each group
        for (final MergeGroup<HANDLE> group : groups) {
            if (group.labels.size() < 2)
                continue;

            // Labels are folded in set iteration order, and base carries the running result of
            // resolve.
            Key base = null;
            for (final Key key : group.labels) {
                if (base != null) {
                    // Attempt to merge a previously added label
                    // with the current one
                    final Key merged = mergeRule.resolve(base, key);
                    // The label that did not survive is replaced by merged in every other group.
                    // For example, if A and B resolve to A, B is replaced elsewhere. The current
                    // group is excluded because its label set is being iterated.
                    replaceLabel(base.equals(merged) ? key : base, merged, groups, group);
                    base = merged;
                }
                else {
                    base = key;
                }
            }
        }
    }

    /**
     * Swaps oldLabel for newLabel in every group except the excluded one. Groups without oldLabel
     * are left untouched.
     */
    private void replaceLabel(final Key oldLabel, final Key newLabel, 
        final Set<MergeGroup<HANDLE>> groups, final MergeGroup<HANDLE> except)
    {
        for (MergeGroup<HANDLE> group : groups) {
            if (group.equals(except))
                continue;

            if (group.labels.contains(oldLabel)) {
                group.labels.remove(oldLabel);
                group.labels.add(newLabel);
            }
        }
    }
}
