/*
 * Names the specification type used to select surveys.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.commons.specification.Specification;

public interface SurveySpecification extends Specification<Survey> {

}
