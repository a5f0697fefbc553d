/*
 * Contract for a source of error vectors with two switches, a general enable flag and a map-error
 * flag. It also offers listeners for changed vectors and for changed enable state.
 * ErrorVectorgraphicsMapper draws only while at least one switch is on.
 */
package com.sellenia.sitesurvey.ui.errorvector;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.survey.application.analysis.AnalysisModeSelection;

import java.util.Iterator;

public interface ErrorVectorPublisher {
    void update();
    void updateByForce();

    Iterator<ErrorVector> errorVectors();
    void clear();

    void setEnabled(boolean enabled);
    boolean isEnabled();

    void setMapErrorVectorsEnabled(boolean enabled);
    boolean isMapErrorVectorsEnabled();

    void addUpdateListener(UpdateListener listener);
    void addErrorVectorsEnabledUpdateListener(UpdateListener listener);

    void setAnalysisModeSelection(AnalysisModeSelection analysisModeSelection);
}
