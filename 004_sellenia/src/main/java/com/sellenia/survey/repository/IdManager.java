/*
 * Source of entity IDs: createId issues a new one, and reserve marks an existing ID as taken.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.ID;

public interface IdManager {

    ID createId();
    
    void reserve(ID id);
}
