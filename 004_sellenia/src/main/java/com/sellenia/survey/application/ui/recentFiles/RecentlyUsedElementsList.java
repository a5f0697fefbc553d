/*
 * Keeps a most-recent-first list of distinct elements, capped at a maximum size, and notifies
 * registered listeners after each add. Adding an element that is already present moves it to the
 * front. When the cap is exceeded, the oldest entries fall off the end.
 */
package com.sellenia.survey.application.ui.recentFiles;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class RecentlyUsedElementsList<T> {

    public static final int DEFAULT_MAXIMUM_ELEMENT_COUNT = 5;

    private Deque<T> elements = new LinkedList<>();
    private int maximumRememberedElementCount = DEFAULT_MAXIMUM_ELEMENT_COUNT;
    private UpdateSupport updateSupport = new UpdateSupport();

    public List<T> listRecentlyUsedElements() {
        return new ArrayList<>(elements);
    }

    public void add(T element) {
        // Removing any equal element first keeps entries unique; for example, adding B to [A, B,
        // C] gives [B, A, C] rather than [B, A, B, C].
        elements.remove(element);
        elements.addFirst(element);
        trimList();
        updateSupport.stateUpdated();
    }

    public int getMaximumElementCount() {
        return maximumRememberedElementCount;
    }

    /**
     * Values below 1 are ignored. Lowering the cap trims the list at once, but unlike add it does
     * not notify listeners.
     */
    public void setMaximumElementCount(int count) {
        if (count < 1)
            return;

        this.maximumRememberedElementCount = count;
        trimList();
    }

    private void trimList() {
        while (elements.size() > maximumRememberedElementCount) {
            elements.removeLast();
        }
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

}
