package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.Specification;

public interface CriterionSpecification<T> extends Specification<T> {

    void setUpBuilder(CriterionBuilder builder);

    String getFunction();
    FunctionType getFunctionType();

    /**
     * The raw value as a string.
     */
    String valueAsString();

    /**
     * The raw value as a double.
     */
    double valueAsDouble();

    /**
     * The description of the value as a string.
     */
    String describeValue();

    /**
     * Hands the threshold to the inspector's type-specific setter, such as setCount, setDataRate
     * or setDecibel.
     */
    void inspectThresholdValueWith(ValueInspector valueVisitor);
}
