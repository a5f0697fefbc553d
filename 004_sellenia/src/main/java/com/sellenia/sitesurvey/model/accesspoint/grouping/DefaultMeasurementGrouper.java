package com.sellenia.sitesurvey.model.accesspoint.grouping;

import java.util.Iterator;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;

/**
 * Finds the measured radio of a repository that a new access point measurement belongs to: the
 * radio already holding an equal measurement, else the first radio that a grouping logic in use
 * matches (only radios of the same frozenness). Returns null when none fits.
 */
public class DefaultMeasurementGrouper implements MeasurementGrouper {

  private final CompositeAccessPointRepository repository;
  private final IGroupingLogicFactory groupingLogicFactory;

  public DefaultMeasurementGrouper(CompositeAccessPointRepository repository, IGroupingLogicFactory groupingLogicFactory) {
    this.repository = repository;
    this.groupingLogicFactory = groupingLogicFactory;
  }

  @Override
  public IAccessPointMeasurementGroup suggestGroup(final AccessPointMeasurement measurement) {
    for (Iterator<IAccessPointMeasurementGroup> iter = repository.findAllMeasurementGroups(); iter.hasNext();) {
      IAccessPointMeasurementGroup group = iter.next();
      if (group.contains(measurement)) {
        return group;
      }
    }
    for (GroupingLogic logic : groupingLogicFactory.getAllUsedLogics()) {
      if (!logic.isMeasurementGroupable(measurement)) {
        continue;
      }
      Specification<IAccessPointMeasurementGroup> spec = logic.createGroupMatchSpecification(measurement);
      for (Iterator<IAccessPointMeasurementGroup> iter = repository.findAllMeasurementGroups(); iter.hasNext();) {
        IAccessPointMeasurementGroup group = iter.next();
        if (sameFrozenness(group, measurement) && spec.matches(group)) {
          return group;
        }
      }
    }
    return null;
  }

  private static boolean sameFrozenness(IAccessPointMeasurementGroup group, AccessPointMeasurement measurement) {
    for (AccessPointMeasurement each : group.getMeasurements()) {
      if (each.isFrozen() != measurement.isFrozen()) {
        return false;
      }
    }
    return true;
  }
}
