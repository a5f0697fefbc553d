/*
 * Problem counters that, as written, return zero and keep no state.
 */
package com.sellenia.sitesurvey.problems;

public class ProblemList {

    public int countProblems() {
        return 0;
    }
    
    public int countErrors() {
        return 0;
    }
    
    public int countWarnings() {
        return 0;
    }
	
}
