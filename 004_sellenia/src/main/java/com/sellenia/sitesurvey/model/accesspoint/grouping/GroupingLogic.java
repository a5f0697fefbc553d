package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;

/**
 * A rule for putting the BSSIDs of one access point radio into one group (virtual access points of
 * one vendor, replaced access points, ...).
 */
public interface GroupingLogic {

  /** The name stored in project files. */
  String getName();

  /** The name shown to the user. */
  String getDisplayName();

  /** Whether this logic can group the measurement at all. */
  boolean isMeasurementGroupable(AccessPointMeasurement newMeasurement);

  /** Matches the groups the measurement belongs to under this logic. */
  Specification<IAccessPointMeasurementGroup> createGroupMatchSpecification(AccessPointMeasurement newMeasurement);
}
