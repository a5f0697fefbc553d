/*
 * Hands out sequential numeric IDs from a counter that starts at 0 unless given another start. The
 * counter is kept past any ID reserved from outside.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.ID;

public class DefaultIdManager implements IdManager {
   
    private static final int FIRST_ID_VALUE = 0;

    private long nextAvailableId;

    public DefaultIdManager(long nextAvailableId) {
        this.nextAvailableId = nextAvailableId;
    }
    
    public DefaultIdManager() {
        this(FIRST_ID_VALUE);
    }

    public ID createId() {
        return new ID(nextAvailableId++);
        
    }

    public void reset() {
        nextAvailableId = FIRST_ID_VALUE;
    }
    
    public void reserve(ID id) {
        // Reserving 7 while the next ID is 5 moves it to 8; reserving 3 leaves it at 5. Later
        // createId calls therefore skip the reserved ID.
        if (id.toLong() >= nextAvailableId)
            nextAvailableId = id.toLong() + 1;
    }
}
