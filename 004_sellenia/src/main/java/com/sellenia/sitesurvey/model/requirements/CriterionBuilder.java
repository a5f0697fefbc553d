package com.sellenia.sitesurvey.model.requirements;

/**
 * Receives the parts of a criterion being edited: the function, editors for the type, threshold
 * and parameter, factories that rebuild the specification and the function, and a live value.
 */
public interface CriterionBuilder {
    void setFunction(MeasurementListFunction<?> function);

    void setSpecificationTypeEditor(Editor editor);

    void setSpecificationThresholdLevelEditor(Editor thresholdEditor);

    void setParameterEditor(Editor editor);

    void setSpecificationFactory(CriterionSpecificationFactory factory);

    void setFunctionFactory(MeasurementListFunctionFactory factory);

    void setLiveValue(Object value, boolean enabled);
}
