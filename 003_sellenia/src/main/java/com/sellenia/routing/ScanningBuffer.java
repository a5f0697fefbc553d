/*
 * Groups incoming signal-strength measurements by scanning id. When the id changes, the finished
 * batch is matched against Scanning objects queued by addPendingScan. Queued scans that come
 * before the match are reported to listeners with count 0, and the match is reported with the
 * batch size. One shared collector carries the scan and count to every listener through the
 * concurrently modifiable collection.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;

import java.util.ArrayList;
import java.util.LinkedList;

class ScanningBuffer {
    long sequence;
    final SurveyScanIndex sink;
    ConcurrentlyModifiableCollection listeners;
    ArrayList measurements;
    LinkedList pendingScans;
    ScanMeasurementCollector visitor;
    long lastScanningId;

    public ScanningBuffer(SurveyScanIndex surveyScanIndex, long seq) {
        sink = surveyScanIndex;
        // -1 means no batch is open; scanning ids are expected to be non-negative.
        lastScanningId = -1;
        listeners = new ConcurrentlyModifiableCollection();
        measurements = new ArrayList();
        pendingScans = new LinkedList();
        visitor = new ScanMeasurementCollector(this);
        sequence = seq;
    }

    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void addMeasurement(SignalStrengthMeasurement measurement) {
        // A new id closes the open batch. With ids 5, 5, 7, the two id-5 measurements are flushed
        // when 7 arrives, and then 7 starts a new batch.
        if (measurement.getScanningId() != lastScanningId && lastScanningId >= 0) {
            flush();
            measurements.clear();
        }
        measurements.add(measurement);
        lastScanningId = measurement.getScanningId();
    }

    void flush() {
        // Two passes: the second one runs after the sink has been asked for the current scanning.
        for (int LT = 0; LT < 2; LT += 1) {
            while (!pendingScans.isEmpty()) {
                Scanning pending = (Scanning) pendingScans.removeFirst();
                // Example: pending scans 4 then 5, lastScanningId 5 and three measurements. Scan 4
                // goes out with count 0, scan 5 with count 3, and the return leaves any later
                // scans queued.
                if (pending.getId() == lastScanningId) {
                    visitor.scan = pending;
                    visitor.count = measurements.size();
                    listeners.forEachElement(visitor);
                    return;
                } else {
                    visitor.scan = pending;
                    visitor.count = 0;
                    listeners.forEachElement(visitor);
                }
            }
            // We get here if no Scanning is pending with the right id.
            if (LT == 0) {
                // If the second pass also finds no match, flush returns without telling any
                // listener about this batch.
                sink.advanceScans(lastScanningId);
            }
        }
    }

    public void addPendingScan(Scanning saved) {
        pendingScans.addLast(saved);
    }

    public void reset() {
        // Does nothing when no batch is open; only a flushed batch returns lastScanningId to -1.
        if (lastScanningId >= 0 && !measurements.isEmpty()) {
            flush();
            measurements.clear();
            lastScanningId = -1;
        }
    }
}
