/*
 * Matches a survey when its id, taken as a long, is in the set given at construction; the set is
 * copied, so later changes to the caller's set do not affect matching.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.survey.Survey;

import java.util.HashSet;
import java.util.Set;

public class SurveyIdSpec implements Specification<Survey> {
    private Set<Long> idSet;

    public SurveyIdSpec(Set<Long> idSet) {
        this.idSet = new HashSet<Long>(idSet);
    }

    public boolean matches(Survey t) {
        return idSet.contains(t.getId().toLong());
    }

}
