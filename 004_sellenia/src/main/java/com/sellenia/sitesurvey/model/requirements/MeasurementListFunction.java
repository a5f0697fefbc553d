/*
 * Named way to extract one value from a requirement measurement analysis, with optional
 * parameters, a type key, a fail reason and builder setup.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.visualization.VisualizationVariables;

import java.util.Iterator;

public interface MeasurementListFunction<T> {
    void setUpBuilder(CriterionBuilder builder);

    String parameterPrefix();

    String parameterDescription();

    VisualizationVariables.FailReason getFailReason();

    String getType();

    Iterator<Parameter> parameters();

    T valueFrom(RequirementMeasurementsAnalysis analysis);
}
