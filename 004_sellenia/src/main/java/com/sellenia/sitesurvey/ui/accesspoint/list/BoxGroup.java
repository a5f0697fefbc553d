/*
 * Holds one group of the access point list: a key, an expanded flag that starts true, and values
 * kept in comparator order without duplicates. add puts each new value at its binary-search
 * insertion point, so the list stays sorted only while values keep their sort keys.
 * isElementSorted checks whether one value still fits between its neighbours. indexOf falls back
 * to a linear search when the binary search lands on a different value of equal rank.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoxGroup<KEY, VALUE> {
    
    private final KEY key;
    private final List<VALUE> elements;
    private boolean expanded;
    private final Comparator<VALUE> valueComparator;
    
    public BoxGroup(KEY key, Comparator<VALUE> valueComparator) {
        this.key = key;
        this.valueComparator = valueComparator;
        this.elements = new ArrayList<VALUE>();
        this.expanded = true;
    }

    public KEY getKey() {
        return key;
    }
    
    public List<VALUE> listElements() {
        // Returns a copy, so callers can change the list without affecting the group.
        return new ArrayList<VALUE>(elements);
    }
    
    public void add(VALUE element) {
        if(elements.contains(element)) {
            return;
        }
        elements.add(insertIndexFor(element), element);
    }

    private int insertIndexFor(VALUE element) {
        int insertionIndex = binarySearch(element);
        if(insertionIndex < 0) {
            // When the element is absent, binarySearch returns minus the insertion point minus
            // one; for example, -3 becomes index 2.
            return -(insertionIndex+1);
        }
        return insertionIndex;
    }

    private int binarySearch(VALUE element) {
        return Collections.binarySearch(elements, element, valueComparator);
    }

    public boolean isExpanded() {
        return expanded;
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    
    public boolean contains(VALUE element) {
        return elements.contains(element);
    }
    
    public void remove(VALUE element) {
        elements.remove(element);
    }
    
    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public int getNumberOfElements() {
        return elements.size();
    }
    
    public int indexOf(VALUE element) {
        int index = binarySearch(element);
        if(index >= 0 && elements.get(index).equals(element)) {
            return index;
        } else {
            return elements.indexOf(element);
        }
    }

    public boolean isElementSorted(VALUE element) {
        // If the element is absent, index is -1, so no predecessor is checked and the value at
        // index 0 is compared as its successor.
        int index = elements.indexOf(element);
        int indexOfElementBefore = index-1;
        if(indexOfElementBefore >= 0) {
            VALUE elementBefore = elements.get(indexOfElementBefore);
            if(valueComparator.compare(elementBefore, element) > 0) {
                return false;
            }
        }
        int indexOfElementAfter = index+1;
        if(indexOfElementAfter < elements.size()) {
            VALUE elementAfter = elements.get(indexOfElementAfter);
            if(valueComparator.compare(element, elementAfter) > 0) {
                return false;
            }
        }
        return true;
    }
}
