package com.sellenia.coverage;

import java.util.Iterator;

class ClientIterator
    implements Iterator
{

    ClientIterator(EntryList entrylist)
    {
        owner = entrylist;
        index = 0;
        // One record is reused for every next call. Each call overwrites the record returned
        // before, so callers must copy it before advancing.
        tempRecord = new MutableRecord();
        recordWriter = tempRecord.writer(owner.owner.quantityService.getLocationDependentQuantityCount(), 0L);
    }

    @Override
    public boolean hasNext()
    {
        return index < owner.entries.size();
    }

    @Override
    public MeasurementRecord next()
    {
        SampleEntry channelentry = (SampleEntry)owner.entries.get(index);
        index++;
        recordWriter.setTime(0L);
        // The writer is cleared for each entry, so no values carry over from the previous entry.
        recordWriter.clear();
        for(int idx = 0; idx < channelentry.size(); idx++)
        {
            int macAddress = owner.owner.coverageModel.quantityAt(owner.id, idx).getIdNumber();
            // Only positions that hold a value are stored, each with weight 1.0.
            if(channelentry.hasValue(idx))
                recordWriter.storeValue(macAddress, channelentry.valueAt(idx), 1.0D);
        }

        return tempRecord;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    int index;
    MutableRecord tempRecord;
    RecordWriter recordWriter;
    final EntryList owner;
}
