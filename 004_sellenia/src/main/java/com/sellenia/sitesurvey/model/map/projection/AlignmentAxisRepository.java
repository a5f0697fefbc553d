/*
 * Repository type for AlignmentAxis entities, adding nothing to EntityRepository.
 */
package com.sellenia.sitesurvey.model.map.projection;

import com.sellenia.survey.repository.EntityRepository;

public interface AlignmentAxisRepository extends EntityRepository<AlignmentAxis> {

}
