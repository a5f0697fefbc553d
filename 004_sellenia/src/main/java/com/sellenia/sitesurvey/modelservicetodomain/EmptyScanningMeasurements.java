/*
 * Answers every scanning id with the shared empty iterator, so callers see no measurements.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;

import java.util.Iterator;

public class EmptyScanningMeasurements implements ScanningMeasurements {

	@Override
	public Iterator<Measurement> getMeasurements(long scanningId) {
		return EmptyIterator.getInstance();
	}

}
