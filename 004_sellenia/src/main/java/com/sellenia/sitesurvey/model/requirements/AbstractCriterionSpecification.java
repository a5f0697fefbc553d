/*
 * Wraps an at-least or at-most comparison as a requirement criterion. Matching, the text forms and
 * equality all delegate to that wrapped comparison. Subclasses fix the value type and add the
 * editing hooks. The function type is not stored; it is recovered from the wrapped comparison's
 * class.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.ComparableSpecification;
import com.sellenia.commons.specification.GreaterThanOrEqualSpecification;
import com.sellenia.commons.specification.LesserThanOrEqualSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractCriterionSpecification<T extends Comparable<T>> implements CriterionSpecification<T> {

    protected final ComparableSpecification<T> spec;

    public AbstractCriterionSpecification(ComparableSpecification<T> spec) {
        this.spec = spec;
    }

    /**
     * Returns a fresh mutable list of both function types, typed as objects so it can feed an
     * option editor's choices.
     */
    protected static List<Object> options() {
        return new ArrayList<>(Arrays.asList(FunctionType.values()));
    }

    /**
     * Any wrapped comparison other than the two known kinds throws IllegalStateException here, and
     * getFunction inherits that failure.
     */
    @Override
    public FunctionType getFunctionType() {
        if (spec instanceof GreaterThanOrEqualSpecification) {
            return FunctionType.AT_LEAST;
        }
        if (spec instanceof LesserThanOrEqualSpecification) {
            return FunctionType.AT_MOST;
        }
        throw new IllegalStateException("Unknown specification type: " + spec);
    }

    @Override
    public boolean matches(T t) {
        return spec.matches(t);
    }

    /**
     * Uses the constant's name, not its localized friendly name, so AT_LEAST yields "at_least"
     * whatever the locale.
     */
    @Override
    public String getFunction() {
        return getFunctionType().name().toLowerCase();
    }

    @Override
    public String valueAsString() {
        return spec.getRightHandObject().toString();
    }

    @Override
    public String describeValue() {
        return spec.getRightHandObject().toString();
    }

    /**
     * A constant hash keeps equal criteria hashing alike, while equals below compares the exact
     * class and then the wrapped comparison.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        AbstractCriterionSpecification<?> that = (AbstractCriterionSpecification<?>) obj;
        return that.spec.equals(this.spec);
    }

    @Override
    public String toString() {
        return spec.toString();
    }

}
