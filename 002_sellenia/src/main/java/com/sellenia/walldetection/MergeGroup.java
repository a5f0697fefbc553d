package com.sellenia.walldetection;

import java.util.HashSet;
import java.util.Set;

/**
 * Collect labels and the handles that reference at least one
 * of the labels from this group.
 *
 * @param <HANDLE> Class handle used.
 */
class MergeGroup<HANDLE>
{
    Set<Key> labels;
    Set<HANDLE> handles;

    /**
     * A new group already holds its handle, so even a group with no labels names one handle.
     */
    public MergeGroup(final HANDLE handle)
    {
        labels = new HashSet<Key>();
        handles = new HashSet<HANDLE>();
        handles.add(handle);
    }

    public void addAssignment(final Assignment assignment, final HANDLE handle)
    {
        labels.add(assignment.getKey());
        handles.add(handle);
    }

    /**
     * Adds the other group's labels and handles. The other group itself is left unchanged.
     */
    public void absorb(final MergeGroup<HANDLE> other)
    {
        labels.addAll(other.labels);
        handles.addAll(other.handles);
    }
}
