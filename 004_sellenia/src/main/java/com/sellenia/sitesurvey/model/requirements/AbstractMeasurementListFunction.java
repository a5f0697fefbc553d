/*
 * Base for functions that pull one value out of a requirement measurement analysis, carrying a
 * display name and a fail reason. By default it takes no parameters: prefix and description are
 * empty and the parameter iterator yields nothing. Setting up a builder only registers the
 * function itself.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.visualization.VisualizationVariables;

import java.util.Iterator;

public abstract class AbstractMeasurementListFunction<T> implements MeasurementListFunction<T> {

    private final String name;
    private final VisualizationVariables.FailReason failReason;

    protected AbstractMeasurementListFunction(String name, VisualizationVariables.FailReason failReason) {
        this.name = name;
        this.failReason = failReason;
    }

    @Override
    public VisualizationVariables.FailReason getFailReason() {
        return failReason;
    }

    @Override
    public void setUpBuilder(CriterionBuilder builder) {
        builder.setFunction(this);
    }

    @Override
    public String parameterPrefix() {
        return "";
    }

    @Override
    public String parameterDescription() {
        return "";
    }

    /**
     * Subclasses that take parameters override this; the default yields none.
     */
    @Override
    public Iterator<Parameter> parameters() {
        return EmptyIterator.getInstance();
    }

    @Override
    public abstract T valueFrom(RequirementMeasurementsAnalysis analysis);

    /**
     * Hashing by class alone stays consistent with equals, which also requires the same class and
     * then compares names.
     */
    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        AbstractMeasurementListFunction<?> that = (AbstractMeasurementListFunction<?>) obj;
        return that.name.equals(this.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
