/*
 * Walks the recorder's channel samples slot by slot and yields one result per channel entry. Each
 * entry's index is added to a running time that starts at the recorder's first time, and the
 * entry's present values are written into one reused quantity vector. hasNext and next share a
 * one-step lookahead through the fetched and found flags, so repeated hasNext calls never skip an
 * entry. Every next returns the same snapshot object, which the following advance overwrites, so
 * callers must read it before moving on.
 */
package com.sellenia.coverage;

import com.sellenia.routing.QuantityVector;
import com.sellenia.routing.TimeSeries;
import java.util.Iterator;
import java.util.NoSuchElementException;

class SampleIterator implements Iterator {
    int slotIndex;
    int entryIndex;
    SlotSnapshot resultHolder;
    TimeSeries sampleBuffer;
    QuantityVector quantityStore;
    boolean fetched;
    boolean found;
    long accumulatedTime;
    final SampleRecorder source;

    SampleIterator(SampleRecorder recorder) {
        source = recorder;
        slotIndex = 0;
        entryIndex = 0;
        resultHolder = new SlotSnapshot(recorder.owner);
        sampleBuffer = new TimeSeries();
        quantityStore = sampleBuffer.insertSorted(recorder.owner.quantityService
                .getLocationDependentQuantityCount(), 0L);
        fetched = false;
        found = false;
        accumulatedTime = recorder.firstTime;
    }

    @Override
    public boolean hasNext() {
        if (!fetched) {
            advance();
        }
        return found;
    }

    private void advance() {
        fetched = true;
        found = false;
        while (!found) {
            if (slotIndex >= source.channelSamples.size()) {
                break;
            }
            TransmissionSlot entries = (TransmissionSlot) source.channelSamples.get(slotIndex);
            if (entryIndex >= entries.entries.length) {
                slotIndex++;
                entryIndex = 0;
                continue;
            }
            ChannelEntry entry = entries.entries[entryIndex++];
            SampleEntry samples = entry.value;
            // Entry indexes act as time deltas: with a first time of 1000 and indexes 5 then 3,
            // the entries get times 1005 and 1008.
            accumulatedTime += entry.index;
            quantityStore.setTime(accumulatedTime);
            // Values from the previous entry are cleared, and a sample position without a value
            // stays unset.
            quantityStore.clear();
            for (int i = 0; i < samples.size(); i++) {
                int idNumber = source.owner.coverageModel.getQuantityId(entries.count, i).getIdNumber();
                if (samples.hasValue(i)) {
                    quantityStore.storeValue(idNumber, samples.getValue(i), 1.0);
                }
            }

            resultHolder.value = entries.count;
            resultHolder.slot = sampleBuffer;
            found = true;
        }

    }

    @Override
    public IndexedSource next() {
        if (!fetched) {
            advance();
        }
        if (!found) {
            throw new NoSuchElementException();
        }
        fetched = false;
        found = false;
        return resultHolder;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
