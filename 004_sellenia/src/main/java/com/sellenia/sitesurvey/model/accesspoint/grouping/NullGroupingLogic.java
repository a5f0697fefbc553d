/*
 * A grouping logic that groups nothing: no measurement is groupable and the match specification it
 * creates rejects every group, so each measurement stays on its own.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;

/**
 * Doesn't do any grouping
 */
public class NullGroupingLogic extends AbstractGroupingLogic implements GroupingLogic {
    public NullGroupingLogic() {
        super("none", Messages.getString("NullGroupingLogic.DisplayName"));
    }

    public boolean isMeasurementGroupable(final AccessPointMeasurement newMeasurement) {
        return false;
    }

    public Specification<IAccessPointMeasurementGroup> createGroupMatchSpecification(final AccessPointMeasurement newMeasurement) {
        // A fixed false specification matches no group, whatever measurement is passed in.
        return (Specification) new FixedBooleanSpecification(false);
    }
}
