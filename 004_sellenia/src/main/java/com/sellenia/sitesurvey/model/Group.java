/*
 * Declares a generic membership collection that can add, remove and test members and notify
 * registered update listeners.
 */
package com.sellenia.sitesurvey.model;

import com.sellenia.commons.event.UpdateListener;

public interface Group<T> {

    void add(T member);

    void remove(T member);

    boolean contains(T member);

    void addUpdateListener(UpdateListener updateListener);

    void removeUpdateListener(UpdateListener updateListener);

}
