/*
 * Pairs a function that extracts a value of type T from a RequirementMeasurementsAnalysis with a
 * specification that tests that value, so one requirement criterion can be evaluated against
 * measurements. The function answers what is measured and what its parameters are. The spec
 * answers the threshold, its description and its function type. Most methods simply forward to one
 * of the two.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.Specification;

import java.util.Iterator;

public class RequirementCriterion<T> implements Specification<RequirementMeasurementsAnalysis> {
    
    private final MeasurementListFunction<T> function;
    private final CriterionSpecification<T> spec;
    
    public RequirementCriterion(MeasurementListFunction<T> function, CriterionSpecification<T> spec) {
        this.function = function;
        this.spec = spec;
    }
    
    /**
     * The value is computed once and used for both the pass test and the result, so the result
     * reports exactly the value that was judged.
     */
    public RequirementCriterionResult<T> resultOf(RequirementMeasurementsAnalysis analysis) {
        T value = valueFrom(analysis);
        boolean pass = this.spec.matches(value);
        return new RequirementCriterionResult<T>(this, value, pass);
    }
    
    /**
     * Recomputes the value through the function on every call; use resultOf when the value is also
     * needed, to avoid extracting it twice.
     */
    public boolean matches(RequirementMeasurementsAnalysis analysis) {
        return this.spec.matches(valueFrom(analysis));
    }
    
    public T valueFrom(RequirementMeasurementsAnalysis analysis) {
        return this.function.valueFrom(analysis);
    }

    /**
     * The function fills the builder first and the spec second, so anything both of them set ends
     * up with the spec's setting.
     */
    public void setUpBuilder(CriterionBuilder builder) {
        this.function.setUpBuilder(builder);
        this.spec.setUpBuilder(builder);
    }
    
    public String getQuantityName() {
        return this.function.toString();
    }
    
    public String getType() {
        return this.function.getType();
    }
    
    public String getFunction() {
        return this.spec.getFunction();
    }
    
    public MeasurementListFunction<T> getMeasurementListFunction() {
        return this.function;
    }
    
    public FunctionType getFunctionType() {
        return this.spec.getFunctionType();
    }
    
    public String valueAsString() {
        return this.spec.valueAsString();
    }
    
    public Iterator<Parameter> parameters() {
        return this.function.parameters();
    }
    
    public double valueAsDouble() {
        return this.spec.valueAsDouble();
    }
    
    public String describeLimitValue() {
        return this.spec.describeValue();
    }
    
    public String describeParameters() {
        return this.function.parameterDescription();
    }

    public void inspectThresholdValueWith(ValueInspector inspector) {
        this.spec.inspectThresholdValueWith(inspector);
    }
 
    /**
     * The parameter text is appended with a separating space only when it is non-empty. For
     * example, a spec rendered as "at least 8 dB" with parameter text "at 1 Mbps" gives "at least
     * 8 dB at 1 Mbps", and with no parameters gives no trailing space.
     */
    public String describe() {
        String extra = this.function.parameterDescription();
        if (extra.length() > 0) {
            extra = " " + extra; //$NON-NLS-1$
        }
        return this.spec.toString() + extra;
    }

    @Override
    public int hashCode() {
        // constant hash code, consistent with equals
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact runtime class must match, so a subclass instance never equals a plain
        // criterion. Two criteria are equal when both their function and their spec are equal.
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;                
        }
        
        RequirementCriterion<?> that = (RequirementCriterion<?>)obj;
        return that.function.equals(this.function) && that.spec.equals(this.spec);
    }

    @Override
    public String toString() {
        // Prefixes the function's own text (the same text getQuantityName returns) to describe().
        return this.function.toString() + " " + describe(); //$NON-NLS-1$
    }
    
}
