/*
 * Names the repository contract for Map entities, adding nothing to EntityRepository.
 */
package com.sellenia.survey.model.map;

import com.sellenia.survey.repository.EntityRepository;

public interface MapRepository extends EntityRepository<Map> {

}
