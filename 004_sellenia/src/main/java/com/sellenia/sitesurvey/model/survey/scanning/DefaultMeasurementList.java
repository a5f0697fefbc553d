package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Unmodifiable MeasurementList over a copy of the given measurements.
 */
public class DefaultMeasurementList implements MeasurementList {

  private final List<Measurement> measurements;

  public DefaultMeasurementList(Collection<? extends Measurement> measurements) {
    this.measurements = Collections.unmodifiableList(new ArrayList<Measurement>(measurements));
  }

  public DefaultMeasurementList(Iterator<? extends Measurement> measurements) {
    List<Measurement> list = new ArrayList<Measurement>();
    while (measurements.hasNext()) {
      list.add(measurements.next());
    }
    this.measurements = Collections.unmodifiableList(list);
  }

  @Override
  public Iterator<Measurement> iterator() {
    return measurements.iterator();
  }

  @Override
  public int size() {
    return measurements.size();
  }

  @Override
  public boolean isEmpty() {
    return measurements.isEmpty();
  }

  @Override
  public Measurement get(int index) {
    return measurements.get(index);
  }

  @Override
  public List<Measurement> asList() {
    return measurements;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DefaultMeasurementList && ((DefaultMeasurementList) obj).measurements.equals(measurements);
  }

  @Override
  public int hashCode() {
    return measurements.hashCode();
  }
}
