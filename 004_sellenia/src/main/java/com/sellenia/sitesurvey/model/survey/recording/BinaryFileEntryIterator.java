/*
 * Turns a DataInputStream into a lazy Iterator by handing the decoding of each record to a
 * ReadOperation, and it always stays one entry ahead. The constructor reads the first entry. Each
 * next returns the buffered entry and then reads the following one, while hasNext only checks the
 * buffer. EOFException marks the end and closes the stream. Static factories pair the iterator
 * with the measurement and MIMO read operations, and main prints every entry of two files.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class BinaryFileEntryIterator<T> implements Iterator<T> {

    private final DataInputStream in;
    /**
     * This is the read-ahead buffer, and null means exhausted. A ReadOperation that returns null
     * therefore ends iteration as well.
     */
    private T nextEntry = null;
    
    private final ReadOperation<T> readOperation;
    
    public BinaryFileEntryIterator(DataInputStream in, final ReadOperation<T> readOperation) {
        this.in = in;
        this.readOperation = readOperation;
        // Reading eagerly makes hasNext correct before the first next call. Any read failure here
        // escapes from the constructor as a RuntimeException.
        readNextEntry();
    }
    
    private void readNextEntry() { 
        try {
            T entry = readOperation.perform(in);
            nextEntry = entry;
        }
        catch (EOFException e) {
            nextEntry = null;
            try {
                in.close();
            }
            catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public final boolean hasNext() {
        return nextEntry != null;
    }

    public final T next() {
        T entry = nextEntry;
        if (entry == null) {
            throw new NoSuchElementException();
        }
        // Reads ahead before returning, so the next hasNext call already knows whether another
        // entry exists.
        readNextEntry();
        return entry;
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Reads one file through the measurement factory and another through a directly built MIMO
     * iterator, printing each entry in turn.
     */
    public static void main(String[] args) throws FileNotFoundException {
        DataInputStream surveyBinInput = new DataInputStream(new FileInputStream("c:\\tmp\\survey-0.bin"));
        Iterator<MeasurementEntry> iterator = BinaryFileEntryIterator.createMeasurementEntryIterator(surveyBinInput);
        while (iterator.hasNext()) {
            MeasurementEntry next = iterator.next();
            System.out.println(next);
        }
        DataInputStream mimoInput = new DataInputStream(new FileInputStream("c:\\tmp\\survey-mimo-3.bin"));
        BinaryFileEntryIterator<MimoMeasurementEntry> anotherIterator =
                new BinaryFileEntryIterator<MimoMeasurementEntry>(mimoInput, 
                                                                  new MimoMeasurementEntryReadOperation());
        while (anotherIterator.hasNext()) {
            MimoMeasurementEntry next = anotherIterator.next();
            System.out.println(next);
        }
    }
    
    public static Iterator<MeasurementEntry> createMeasurementEntryIterator(DataInputStream in) {
        return new BinaryFileEntryIterator<MeasurementEntry>(in, new MeasurementEntryReadOperation());
    }

    public static Iterator<MimoMeasurementEntry> createMimoMeasurementEntryIterator(DataInputStream in) {
        return new BinaryFileEntryIterator<MimoMeasurementEntry>(in, 
                                                                  new MimoMeasurementEntryReadOperation());
    }

    
}
