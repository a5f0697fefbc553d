package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.Iterator;

import com.sellenia.commons.iterator.CollatingIterator;

/**
 * Iterates over the measurements of the scannings, scanning after scanning.
 */
public class MeasurementsOfScanningsIterator extends CollatingIterator<Measurement, Scanning> {

  public MeasurementsOfScanningsIterator(Iterator<Scanning> scannings) {
    super(scannings);
  }

  @Override
  protected Iterator<Measurement> iteratorFrom(Scanning scanning) {
    return scanning.measurements();
  }
}
