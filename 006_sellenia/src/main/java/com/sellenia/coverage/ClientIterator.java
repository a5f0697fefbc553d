/*
 * Walks the owner's SampleEntry list in order and presents each entry as a TimeSeries. The series
 * is keyed by the quantity id that the coverage model gives each position of the entry. One
 * TimeSeries and one writer are reused, so each next call overwrites the record the previous call
 * returned. remove is not supported.
 */
package com.sellenia.coverage;

import com.sellenia.routing.IndexedItems;
import com.sellenia.routing.QuantityVector;
import com.sellenia.routing.TimeSeries;

import java.util.Iterator;

class ClientIterator
    implements Iterator
{

    ClientIterator(EntryList owner)
    {
        this.owner = owner;
        index = 0;
        tempRecord = new TimeSeries();
        recordWriter = tempRecord.insertSorted(owner.owner.quantityService.getLocationDependentQuantityCount(), 0L);
    }

    @Override
    public boolean hasNext()
    {
        return index < owner.entries.size();
    }

    @Override
    public IndexedItems next()
    {
        SampleEntry entry = (SampleEntry)owner.entries.get(index);
        index++;
        // Resetting the time and clearing first means no values carry over from the previous
        // entry.
        recordWriter.setTime(0L);
        recordWriter.clear();
        for(int idx = 0; idx < entry.size(); idx++)
        {
            int macAddress = owner.owner.coverageModel.getQuantityId(owner.id, idx).getIdNumber();
            // Positions without a value are left out. Stored values get weight 1.0.
            if(entry.hasValue(idx))
                recordWriter.storeValue(macAddress, entry.getValue(idx), 1.0D);
        }

        return tempRecord;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    int index;
    TimeSeries tempRecord;
    QuantityVector recordWriter;
    final EntryList owner;
}
