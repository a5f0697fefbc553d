/*
 * Detector that finds nothing: listProblems returns the immutable empty list.
 */
package com.sellenia.sitesurvey.problems;

import java.util.Collections;
import java.util.List;

public class NullProblemDetector implements ProblemDetector
{

    @Override
    public List<Problem> listProblems()
    {
        return Collections.emptyList();
    }


}
