/*
 * Walks a stream of records written by FrequencyMeasurementIO and decodes one measurement per
 * next() call. Before each read it peeks for at least eight more bytes using mark and reset.
 * hasNext closes the stream once that peek fails, so the iterator owns the stream and the stream
 * cannot be reused afterwards.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.sellenia.commons.io.IOUtils;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FrequencyMeasurementIterator<T> implements Iterator<ValueByFrequencyMeasurement<T>> {
    private final DataInputStream in;
    private final FrequencyMeasurementIO<T> frequencyMeasurementIO;

    public FrequencyMeasurementIterator(DataInputStream in, FrequencyMeasurementIO<T> frequencyMeasurementIO) {
        // mark and reset are required by the peek in dataAvailable.
        if (!in.markSupported()) {
            throw new IllegalArgumentException("Need a stream which supports mark().");
        }
        this.in = in;
        this.frequencyMeasurementIO = frequencyMeasurementIO;
    }

    @Override
    public ValueByFrequencyMeasurement<T> next() {
        if (!dataAvailable()) {
            throw new NoSuchElementException();
        }
        try {
            return frequencyMeasurementIO.readMeasurement(in);
        }
        catch (IOException e) {
            throw new NoSuchElementException();
        }
    }

    @Override
    public boolean hasNext() {
        if (!dataAvailable()) {
            IOUtils.closeIgnoringException(in);
            return false;
        }
        return true;
    }

    /**
     * Reads one long, the next record's timestamp, and rewinds. Fewer than eight remaining bytes
     * cause EOFException and a false result, and any other IOException also counts as no data.
     */
    private boolean dataAvailable() {
        in.mark(0);
        try {
            in.readLong();
            in.reset();
            return true;
        }
        catch (EOFException e) {
            return false;
        }
        catch (IOException e) {
            return false;
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
