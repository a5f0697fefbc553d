/*
 * A shared, memberless measurement group with a private constructor, so INSTANCE is its only
 * object.
 */
package com.sellenia.sitesurvey.model.accesspoint;

public class NullAccessPointMeasurementGroup extends AccessPointMeasurementGroup {

    public final static NullAccessPointMeasurementGroup INSTANCE = new NullAccessPointMeasurementGroup();

    private NullAccessPointMeasurementGroup() {
    }
}
