/*
 * Singleton IdManager that assigns no real IDs: createId returns a fresh NullID each time, and
 * reserve and reset do nothing.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;

public class NullIdManager implements IdManager {
    public static final IdManager INSTANCE = new NullIdManager();

    private NullIdManager() {
    }

    public ID createId() {
        return new NullID();
    }

    public void reset() {
        // nothing to do
    }

    public void reserve(ID id) {
        // nothing to do
    }
}
