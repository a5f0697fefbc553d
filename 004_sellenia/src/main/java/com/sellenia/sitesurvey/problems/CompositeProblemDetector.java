/*
 * Combines several ProblemDetectors into one by concatenating their problem lists in the order the
 * components were given.
 */
package com.sellenia.sitesurvey.problems;

import com.sellenia.commons.collections.CollectionUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CompositeProblemDetector implements ProblemDetector {

    private final List<ProblemDetector> components;

    public CompositeProblemDetector(List<ProblemDetector> components) {
        this.components = CollectionUtils.listFrom(components.iterator());
    }

    /**
     * Varargs form for subclasses, routed through Arrays.asList into the list constructor.
     */
    protected CompositeProblemDetector(ProblemDetector... components) {
        this(Arrays.asList(components));
    }

    @Override
    public List<Problem> listProblems() {
        final List<Problem> result = new LinkedList<Problem>();
        for (ProblemDetector component : components) {
            result.addAll(component.listProblems());
        }
        return result;
    }

}
