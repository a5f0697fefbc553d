package com.sellenia.sitesurvey.model.rails.intersection;

/**
 * The Interface IntersectionRule.
 * 
 */
public interface IntersectionRule {
    
    /**
     * Checks if is valid.
     * 
     * @return true, if is valid
     */
    boolean isValid();
}
