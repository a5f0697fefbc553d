package com.sellenia.sitesurvey.model.requirements;

/**
 * Builds a new criterion from the editors' current values each time create is called.
 */
public interface CriterionSpecificationFactory {
    /**
     * Creates a new specification.
     */
    CriterionSpecification<?> create();
}
