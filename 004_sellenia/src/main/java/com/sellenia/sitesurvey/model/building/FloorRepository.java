/*
 * Adds to the generic entity repository a lookup of floors by their owning building.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.survey.repository.EntityRepository;

import java.util.Iterator;

public interface FloorRepository extends EntityRepository<Floor> {

    public Iterator<Floor> findAllForFloorsBuilding(Building building);

}
