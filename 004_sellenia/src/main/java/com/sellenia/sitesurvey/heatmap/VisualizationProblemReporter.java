/*
 * Holds the key of one current visualization problem and notifies registered update listeners each
 * time it is reported or cleared. A new report replaces the previous key rather than accumulating,
 * so listeners should read getCurrentProblemKey after each notification.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

public class VisualizationProblemReporter {

    public static final String NO_PROBLEMS = "";
    public static final String MISSING_TEST_SURVEYS = "missingTestSurveys";
    public static final String MISSING_TOPOLOGY = "missingTopology";

    private final UpdateSupport updateSupport = new UpdateSupport();
    private String problemKey = NO_PROBLEMS;

    public String getCurrentProblemKey() {
        return problemKey;
    }

    /**
     * The given key is stored as is, and listeners are fired even when it equals the current key.
     */
    public void reportProblem( String problemKey ) {
        this.problemKey = problemKey;
        fireUpdated();
    }

    public void clearProblems() {
        problemKey = NO_PROBLEMS;
        fireUpdated();
    }

    public void addUpdateListener( UpdateListener listener ) {
        updateSupport.addUpdateListener( listener );
    }

    private void fireUpdated() {
        updateSupport.stateUpdated();
    }

}
