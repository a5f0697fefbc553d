/*
 * Entity repository for floor types, adding nothing beyond the generic contract.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.survey.repository.EntityRepository;

public interface FloorTypeRepository extends EntityRepository<FloorType> {

}
