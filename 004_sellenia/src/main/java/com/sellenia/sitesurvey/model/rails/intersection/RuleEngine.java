package com.sellenia.sitesurvey.model.rails.intersection;

import com.sellenia.commons.iterator.Elements;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class RuleEngine.
 * 
 */
public class RuleEngine {
    private List<IntersectionRule> ruleList = new ArrayList<IntersectionRule>();

    /**
     * Adds the intersection rule.
     * 
     * @param rule the rule
     */
    public void addIntersectionRule(IntersectionRule rule) {
        ruleList.add(rule);
    }

    /**
     * Validate rules.
     * 
     * @return true, if successful
     */
    public boolean validateRules() {
        // Every rule is evaluated even after one fails, so each rule's isValid always runs. Rules
        // run in insertion order, and an engine with no rules validates as true.
        boolean result = true;
        for (IntersectionRule rule : Elements.of(ruleList.iterator())) {
            if (rule.isValid() == false) {
                result = false;
            }
        }
        return result;
    }

}
