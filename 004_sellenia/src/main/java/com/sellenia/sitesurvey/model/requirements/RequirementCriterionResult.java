/*
 * Records the outcome of evaluating one RequirementCriterion: the measured value and whether it
 * passed. It also turns that value into a display form for a CriterionBuilder. Power and Decibel
 * values become one-decimal numbers, or a localized not-applicable text when they are infinite or
 * NaN. DataRate values become megabits per second, and any other value is passed through
 * unchanged. Equality and hashing look only at the value and the pass flag, not at the criterion.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.DataRate;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RequirementCriterionResult<T> {
    
    private final RequirementCriterion<T> requirementCriterion;
    private final T value;
    private final boolean pass;

    /**
     * Factory shortcuts for a result whose pass flag is already known, as opposed to resultOf,
     * which tests the value itself.
     */
    public static <T> RequirementCriterionResult<T> passedWithValue(RequirementCriterion<T> criterion, T value) {
        return new RequirementCriterionResult<T>(criterion, value, true);
    }
    
    public static <T> RequirementCriterionResult<T> failedWithValue(RequirementCriterion<T> criterion, T value) {
        return new RequirementCriterionResult<T>(criterion, value, false);
    }
    
    public RequirementCriterionResult(RequirementCriterion<T> requirementCriterion, T value, boolean pass) {
        this.requirementCriterion = requirementCriterion;
        this.value = value;
        this.pass = pass;
    }

    public RequirementCriterion<T> getCriterion() {
        return this.requirementCriterion;
    }
    
    public T getValue() {
        return this.value;
    }

    public boolean isCriterionPassed() {
        return this.pass;
    }
    
    /**
     * Lets the criterion fill the builder first, then sets the live value and pass flag that
     * belong to this particular measurement.
     */
    public void setUpBuilder(CriterionBuilder builder) {
        this.requirementCriterion.setUpBuilder(builder);
        Object theValue;
        if (this.value instanceof Power) {
            Power power = (Power) this.value;
            theValue = roundWhenApplicable(power.dBmValue());
        } else if (this.value instanceof Decibel) {
            double decibelValue = ((Decibel) this.value).toDecibelValue();
            theValue = roundWhenApplicable(decibelValue);
        } else if (this.value instanceof DataRate) {
            theValue = ((DataRate) this.value).toMegabitsPerSecond();
        } else {
            theValue = this.value;
        }
        builder.setLiveValue(theValue, this.pass);
    }

    /**
     * Infinite and NaN values are filtered out here because new BigDecimal(double) throws
     * NumberFormatException for them. They are shown as the localized not-applicable string, so
     * the returned object is either a Double or a String.
     */
    private Object roundWhenApplicable(double decibelValue) {
        if (Double.isInfinite(decibelValue) || Double.isNaN(decibelValue)) {
            return Messages.getString("RequirementCriterionResult.notApplicableString");  //$NON-NLS-1$
        }
        return round(decibelValue);
    }

    /**
     * Uses the exact binary value of the double and rounds half up (away from zero) to one
     * decimal, so 2.25 gives 2.3 and -72.25 gives -72.3.
     */
    private double round(double decibelValue) {
        return new BigDecimal(decibelValue).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    /**
     * Two results with the same value and pass flag are equal even when they come from different
     * criteria.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;                
        }
        
        RequirementCriterionResult<?> that = (RequirementCriterionResult<?>)obj;
        return that.value.equals(this.value) && that.pass == this.pass;
    }
    
    @Override
    public String toString() {
        return "Expected: " + this.requirementCriterion.toString() + " Was: " + this.value.toString() + " " + this.pass;
    }

}
