/*
 * Converts a value-by-frequency collection into the two-row array that DefaultXYDataset series
 * use. Subclasses supply the y value for each entry.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.sitesurvey.model.spectrum.FrequencyValueEntry;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequency;

import java.util.Iterator;

public abstract class SeriesFactory<S> {

    abstract double getValue(FrequencyValueEntry<S> entry);

    public double[][] create(ValueByFrequency<S> valueByFrequency) {
        // Row 0 holds the x values (frequency in GHz) and row 1 holds the y values. Three entries
        // give a 2×3 array.
        double[][] data = new double[2][valueByFrequency.numberOfEntries()];
        int index = 0;
        Iterator<FrequencyValueEntry<S>> entryIter = valueByFrequency.entries();
        // The iterator must not yield more entries than numberOfEntries reports, or the writes run
        // past the array.
        while (entryIter.hasNext()) {
            FrequencyValueEntry<S> entry = entryIter.next();
            data[0][index] = entry.getFrequency().toGigaHertzDouble();
            data[1][index] = getValue(entry);
            index++;
        }
        return data;
    }

}
