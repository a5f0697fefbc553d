package com.sellenia.sitesurvey.model.accesspoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

/**
 * The access points of a project, with lookups over their radios. Adding and removing are undoable.
 */
public class CompositeAccessPointRepository extends UndoableBaseEntityRepository<CompositeAccessPoint> {

  public CompositeAccessPointRepository() {
    super();
  }

  public CompositeAccessPointRepository(IdManager idManager) {
    super(idManager);
  }

  /**
   * The radios of all access points, access point by access point.
   */
  public Iterator<AccessPoint> findAllRadios() {
    return findAllRadios(FixedBooleanSpecification.<AccessPoint>alwaysMatch());
  }

  public Iterator<AccessPoint> findAllRadios(Specification<AccessPoint> specification) {
    List<AccessPoint> result = new ArrayList<AccessPoint>();
    for (CompositeAccessPoint accessPoint : listAll()) {
      for (AccessPoint radio : accessPoint.getAccessPoints()) {
        if (specification.matches(radio)) {
          result.add(radio);
        }
      }
    }
    return result.iterator();
  }

  public Iterator<DefaultAccessPoint> findAllMeasuredRadios() {
    List<DefaultAccessPoint> result = new ArrayList<DefaultAccessPoint>();
    for (CompositeAccessPoint accessPoint : listAll()) {
      for (AccessPoint radio : accessPoint.getAccessPoints()) {
        if (radio instanceof DefaultAccessPoint) {
          result.add((DefaultAccessPoint) radio);
        }
      }
    }
    return result.iterator();
  }

  public Iterator<SimulatedAccessPoint> findAllSimulatedRadios() {
    List<SimulatedAccessPoint> result = new ArrayList<SimulatedAccessPoint>();
    for (CompositeAccessPoint accessPoint : listAll()) {
      for (AccessPoint radio : accessPoint.getAccessPoints()) {
        if (radio instanceof SimulatedAccessPoint) {
          result.add((SimulatedAccessPoint) radio);
        }
      }
    }
    return result.iterator();
  }

  /**
   * The measured radios as groups of access point measurements.
   */
  public Iterator<IAccessPointMeasurementGroup> findAllMeasurementGroups() {
    return findAllMeasurementGroups(FixedBooleanSpecification.<IAccessPointMeasurementGroup>alwaysMatch());
  }

  public Iterator<IAccessPointMeasurementGroup> findAllMeasurementGroups(
      Specification<IAccessPointMeasurementGroup> specification) {
    List<IAccessPointMeasurementGroup> result = new ArrayList<IAccessPointMeasurementGroup>();
    for (Iterator<DefaultAccessPoint> iter = findAllMeasuredRadios(); iter.hasNext();) {
      DefaultAccessPoint radio = iter.next();
      if (specification.matches(radio)) {
        result.add(radio);
      }
    }
    return result.iterator();
  }

  /**
   * The radio that is the source of the measurement, or null when none is.
   */
  public AccessPoint findRadioFor(AccessPointMeasurement measurement) {
    for (CompositeAccessPoint accessPoint : listAll()) {
      for (AccessPoint radio : accessPoint.getAccessPoints()) {
        if (radio.isSourceOf(measurement)) {
          return radio;
        }
      }
    }
    return null;
  }

  /**
   * The access point holding the radio, or null.
   */
  public CompositeAccessPoint findOwnerOf(AccessPoint radio) {
    for (CompositeAccessPoint accessPoint : listAll()) {
      if (accessPoint.contains(radio)) {
        return accessPoint;
      }
    }
    return null;
  }
}
