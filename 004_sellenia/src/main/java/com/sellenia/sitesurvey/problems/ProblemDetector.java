/*
 * Contract for any source of problems: one call returns its current findings.
 */
package com.sellenia.sitesurvey.problems;

import java.util.List;

public interface ProblemDetector {

	public List<Problem> listProblems();
}
