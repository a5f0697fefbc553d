/*
 * Turns a push-style statistics builder into a pull-style iterator. The constructor makes this
 * object the builder's listener and feeds it every scanning. hasNext then feeds measurements one
 * at a time until at least one emitted statistics object waits in a FIFO queue, and next hands
 * them out in emission order.
 */
package com.sellenia.modelservice.util;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class WrappedSignalStatisticsIterator 
implements Iterator<SignalStatistics>, SignalStatisticsListener
{
    private SignalStatisticsBuilder builder;
    private LinkedList<SignalStatistics> statistics = new LinkedList<>();
    private Iterator<SignalStrengthMeasurement> sigIter;
    
    public WrappedSignalStatisticsIterator(Iterator<Scanning> scanIter, 
            Iterator<SignalStrengthMeasurement> sigIter, SignalStatisticsBuilder builder) {
        this.builder = builder;
        this.sigIter = sigIter;
        // Registering first means statistics emitted while the scannings are added are already
        // queued.
        builder.setSignalStatisticsListener(this);
        while (scanIter.hasNext()) {
            Scanning scan = scanIter.next();
            builder.addScanning(scan);
        }
    }
    public boolean hasNext() {
        while (statistics.isEmpty() && sigIter.hasNext()) {
            SignalStrengthMeasurement sig = sigIter.next();
            builder.addSignalStrengthMeasurement(sig);
            // After the last measurement the build is forced, so data still held in the builder is
            // flushed into the queue.
            if (!sigIter.hasNext()) {
                builder.forceBuild();
            }
        }
        return !statistics.isEmpty();
    }

    public SignalStatistics next() {
        // next pulls no input itself, so it returns only what an earlier hasNext queued.
        if (statistics.isEmpty()) {
            throw new NoSuchElementException();
        }
        return statistics.removeFirst();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void handleSignalStatistics(SignalStatistics sigStats) {
        statistics.addLast(sigStats);
        
    }
    
    
    
    
}
