package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.Iterator;
import java.util.List;

/**
 * The measurements of one scanning, in the order they were heard.
 */
public interface MeasurementList extends Iterable<Measurement> {

  @Override
  Iterator<Measurement> iterator();

  int size();

  boolean isEmpty();

  Measurement get(int index);

  /** An unmodifiable list of the measurements. */
  List<Measurement> asList();
}
