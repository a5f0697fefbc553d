/*
 * Supplies the measurement function a builder should use when rebuilding a criterion.
 */
package com.sellenia.sitesurvey.model.requirements;

public interface MeasurementListFunctionFactory {
    MeasurementListFunction<?> create();
}
