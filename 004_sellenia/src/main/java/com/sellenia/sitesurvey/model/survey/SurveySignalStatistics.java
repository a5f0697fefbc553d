/*
 * Reads and writes a stream laid out as one UTF version string followed by SignalStatisticsEntry
 * records up to end of stream. read loads every record into memory, while iterator(InputStream)
 * streams them lazily, reading one record ahead and closing the stream at end of data. write
 * produces the same layout, so its output can be read back by either.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.modelservice.SignalStatistics;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class SurveySignalStatistics {

    private final String version;
    private final List<SignalStatistics> data;

    public static Iterator<SignalStatistics> iterator(InputStream input) throws IOException {
        final DataInputStream in = new DataInputStream(input);
        // The version header is read and discarded so the iterator starts at the first record.
        in.readUTF();
        return new Iterator<SignalStatistics>() {

            SignalStatistics next;
            
            {
                // Reads ahead at construction so hasNext is correct before the first next call; a
                // stream with only a header yields an empty iterator.
                readNext();
            }
            
            private void readNext() throws IOException {
                try {
                    next = readSignalStatistics(in);
                } catch (EOFException ex) {
                    // End of stream is the normal stop; null marks exhaustion for hasNext and
                    // next.
                    next = null;
                    in.close();
                }
            }
            
            public boolean hasNext() {
                return next != null;
            }

            public SignalStatistics next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                // The local copy holds the current record before readNext overwrites the field.
                SignalStatistics next = this.next;
                try {
                    readNext();
                    return next;
                } catch (IOException e) {
                    // Iterator.next cannot throw checked exceptions, so read errors are wrapped.
                    throw new RuntimeException(e);
                }
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
            
        };
    }

    public static SurveySignalStatistics read(DataInput in) throws IOException {
        String version = in.readUTF();
        List<SignalStatistics> data = new LinkedList<SignalStatistics>();
        // Only EOFException ends the loop; any other IOException propagates to the caller.
        while (true) {
            try {
                data.add(readSignalStatistics(in));
            } catch (EOFException ex) {
                break;
            }
        }
        return new SurveySignalStatistics(version, data);
    }

    private static SignalStatistics readSignalStatistics(DataInput in) throws IOException {
        SignalStatisticsEntry entry = SignalStatisticsEntry.read(in);
        return entry.getSignalStatistics();
    }

    public SurveySignalStatistics(String version, List<SignalStatistics> data) {
        this.version = version;
        this.data = data;
    }
    
    public String getVersion() {
        return version;
    }
    
    public Iterator<SignalStatistics> iterator() {
        // Read-only view, so callers cannot remove records through the iterator.
        return Collections.unmodifiableCollection(data).iterator();
    }
    
    /**
     * The caller keeps ownership of out; it is neither flushed nor closed here.
     */
    public void write(OutputStream out) throws IOException {
        DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeUTF(version);
        for (SignalStatistics signalStatistics : data) {
            new SignalStatisticsEntry(signalStatistics).write(dataOut);
        }
    }

}
