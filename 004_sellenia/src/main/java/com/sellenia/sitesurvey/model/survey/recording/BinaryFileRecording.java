/*
 * Stores a survey recording's measurements in a BinaryStore and rebuilds scannings from it on
 * demand. Creation writes each measurement to the recording stream tagged with its scanning index.
 * MIMO data goes to a second stream, keyed by the measurement's running index over the whole
 * recording. The measurement iterator, the scanning iterator and forEachScanning each reopen both
 * streams and merge them in one pass. Scanning intervals, the card and the access point
 * measurements stay in memory, and the access point list backs the id manager used to decode
 * entries.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.data.ByteData;
import com.sellenia.commons.functors.Closure;
import com.sellenia.commons.functors.Transformer;
import com.sellenia.commons.io.IOUtils;
import com.sellenia.commons.iterator.TransformingIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MimoData;
import com.sellenia.sitesurvey.model.survey.scanning.NullMimoData;
import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.UnknownCard;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class BinaryFileRecording extends AbstractRecording {
    /**
     * One interval per scanning, in scanning order. Its size, not the stored entries, fixes how
     * many scannings the readers produce, so scannings with no measurements still appear.
     */
    private List<TimeInterval> scanningTimeIntervalList;
    private final Card card;
    private final SpectrumData spectrumData;
    private final BinaryStore binaryStore;
    private final ID surveyId;
    private final ScanningConfiguration scanningConfiguration;
    /**
     * resetIdManager keys each element by its position in this list, and measurementFrom passes
     * that mapping on when entries are decoded.
     */
    private final List<AccessPointMeasurement> accessPointMeasurements;
    private final IdManager<AccessPointMeasurement> idManager;

    /**
     * Turns stored entries into measurements for measurementIterator. It must see every entry
     * exactly once and in stored order, because measurementIndex counts the calls and is matched
     * against the MIMO entries' indexes, which creation writes in ascending order.
     */
    private final class MeasurementEntryTransformer implements Transformer<MeasurementEntry, Measurement> {
        private long measurementIndex = 0;
        private final Iterator<MimoMeasurementEntry> mimoEntryIterator;
        private MimoMeasurementEntry nextMimoEntry;

        public MeasurementEntryTransformer(Iterator<MimoMeasurementEntry> mimoEntryIterator) {
            this.mimoEntryIterator = mimoEntryIterator;
            // Preloads the first MIMO entry, or null when the MIMO stream is empty.
            this.nextMimoEntry = readNextMimoEntry(mimoEntryIterator);
        }

        @Override
        public Measurement transform(MeasurementEntry source) {
            MimoData mimoData = NullMimoData.INSTANCE;
            // Only the head MIMO entry is compared, so at most one entry is consumed per
            // measurement. For example, MIMO entries for indexes 1 and 3 leave measurements 0 and
            // 2 with NullMimoData.
            if (nextMimoEntry != null && measurementIndex == nextMimoEntry.getMeasurementIndex()) {
                mimoData = MimoMeasurementEntry.mimoDataFrom(nextMimoEntry);
                nextMimoEntry = readNextMimoEntry(mimoEntryIterator);
            }
            Measurement measurementFrom = measurementFrom(source, mimoData);
            measurementIndex++;
            return measurementFrom;
        }
    }

    /**
     * A recording that is already binary is returned unchanged. Any other recording is copied into
     * the store under surveyId, spectrum data first and then the scannings.
     */
    public static Recording from(Recording recording, ID surveyId, BinaryStore store) throws IOException {
        if (recording instanceof BinaryFileRecording) {
            return recording;
        }
        final SpectrumData spectrumData = BinarySpectrumData.createFrom(recording.getSpectrumData(), surveyId, store);
        return createBinaryFileRecording(recording.getTimeInterval(), recording.getRoute(), recording.scanningIterator(), store, surveyId, spectrumData, recording
                .getScanningConfiguration());
    }

    /**
     * For callers without spectrum data or a scanning configuration; both take their null
     * instances.
     */
    public static BinaryFileRecording createBinaryFileRecording(TimeInterval interval, Route route, Iterator<Scanning> scannings, BinaryStore store, ID id)
            throws IOException {
        return createBinaryFileRecording(interval, route, scannings, store, id, NullSpectrumData.INSTANCE, NullScanningConfiguration.INSTANCE);
    }

    /**
     * Writes the scannings to the store in one pass and builds the recording from what was
     * collected. The MIMO stream is opened first, so if opening the recording stream fails, the
     * MIMO stream is closed before the exception is rethrown. Once both are open, the finally
     * block closes both whether writing succeeds or not.
     */
    private static BinaryFileRecording createBinaryFileRecording(TimeInterval interval, Route route, Iterator<Scanning> scannings, BinaryStore store, ID id,
            SpectrumData spectrumData, ScanningConfiguration scanningConfiguration) throws IOException {
        final List<TimeInterval> scanningIntervals = new ArrayList<TimeInterval>();
        // Ends up as the card of the last scanning, and stays UnknownCard when there are no
        // scannings.
        Card card = UnknownCard.INSTANCE;
        DataOutputStream mimoOut = new DataOutputStream(store.openSurveyRecordingMimoOutputStream(id));
        // Counts measurements across all scannings, not per scanning, matching the index the
        // readers rebuild by counting entries.
        long measurementIndex = 0;
        OutputStream out;
        try {
            out = store.openSurveyRecordingOutputStream(id);
        } catch (IOException e) {
            IOUtils.closeIgnoringException(mimoOut);
            throw e;
        }
        List<AccessPointMeasurement> accessPointMeasurementList;
        try {
            MeasurementWriter measurementWriter = new MeasurementWriter(out, interval.start());
            int scanningIndex = 0;
            while (scannings.hasNext()) {
                Scanning scanning = scannings.next();
                card = scanning.getCard();
                // The interval is kept even when the scanning has no measurements, so the readers
                // can recreate it as an empty scanning.
                scanningIntervals.add(scanning.getTimeIterval());
                Iterator<Measurement> measurementIter = scanning.measurements();
                while (measurementIter.hasNext()) {
                    Measurement measurement = measurementIter.next();
                    measurementWriter.write(measurement, scanningIndex);
                    MimoData mimoData = measurement.getStationMeasurement().getMimoData();
                    // Only measurements with real MIMO data get an entry. If only the third
                    // measurement overall has it, a single entry with index 2 is written.
                    if (!NullMimoData.INSTANCE.equals(mimoData)) {
                        MimoMeasurementEntry mimoEntry = MimoMeasurementEntry.createFrom(measurementIndex, mimoData);
                        mimoEntry.write(mimoOut);
                    }
                    measurementIndex++;
                }
                scanningIndex++;
            }
            // Taken from the writer only after every measurement has gone through it.
            accessPointMeasurementList = measurementWriter.getAccessPointMeasurementIndex();
        } finally {
            IOUtils.closeIgnoringException(out);
            IOUtils.closeIgnoringException(mimoOut);
        }
        return createBinaryFileRecording(interval, route, accessPointMeasurementList, scanningIntervals, card, spectrumData, store, id, scanningConfiguration);
    }

    public static BinaryFileRecording createBinaryFileRecording(TimeInterval interval, Route route, List<AccessPointMeasurement> accessPointMeasurementList,
            List<TimeInterval> scanningIntervals, Card scanningCard, SpectrumData spectrumData, BinaryStore binaryStore, ID surveyId,
            ScanningConfiguration scanningConfiguration) {
        return new BinaryFileRecording(interval, route, scanningIntervals, scanningCard, spectrumData, binaryStore, surveyId, scanningConfiguration,
                accessPointMeasurementList);
    }

    private BinaryFileRecording(TimeInterval timeInterval, Route route, List<TimeInterval> scanningTimeIntervalList, Card card, SpectrumData spectrumData,
            BinaryStore binaryStore, ID id, ScanningConfiguration scanningConfiguration, List<AccessPointMeasurement> accessPointMeasurements) {
        super(timeInterval, route);
        this.card = card;
        this.binaryStore = binaryStore;
        this.surveyId = id;
        this.scanningConfiguration = scanningConfiguration;
        // Both lists are copied, so later changes to the caller's lists do not reach this
        // recording.
        this.scanningTimeIntervalList = new ArrayList<TimeInterval>(scanningTimeIntervalList);
        this.spectrumData = spectrumData;
        this.idManager = new IdManager<AccessPointMeasurement>();
        this.accessPointMeasurements = new ArrayList<AccessPointMeasurement>(accessPointMeasurements);

        // Must run after accessPointMeasurements is copied, since the id manager is filled from
        // it.
        resetIdManager();
    }

    /**
     * Rebuilds the position-to-measurement mapping: element 0 gets key 0, element 1 gets key 1,
     * and so on. It is called again after every change to the list, so decoding stays in step with
     * the list.
     */
    private void resetIdManager() {
        this.idManager.reset();
        long index = 0;
        for (AccessPointMeasurement accessPointMeasurement : accessPointMeasurements) {
            idManager.put(index, accessPointMeasurement);
            index++;
        }
    }

    @Override
    public Card getCard() {
        return card;
    }

    @Override
    public Iterator<Measurement> measurementIterator() {
        // Each call opens fresh streams, so several iterators can run independently and each
        // starts from the first measurement.
        return new TransformingIterator<MeasurementEntry, Measurement>(entryIterator(), new MeasurementEntryTransformer(mimoEntryIterator()));
    }

    /**
     * Lazily regroups the flat entry stream into scannings by stored scanning index, holding one
     * look-ahead entry and one look-ahead MIMO entry.
     */
    @Override
    public Iterator<Scanning> scanningIterator() {
        final Iterator<MeasurementEntry> entryIter = entryIterator();
        final Iterator<MimoMeasurementEntry> mimoEntryIter = mimoEntryIterator();
        return new Iterator<Scanning>() {
            int scanningIndex = 0;
            long measurementIndex = 0;
            List<Measurement> measurements = new ArrayList<Measurement>();
            MeasurementEntry nextEntry;
            MimoMeasurementEntry nextMimoEntry;

            {
                readNextEntry();
                nextMimoEntry = readNextMimoEntry(mimoEntryIter);
            }

            private void readNextEntry() {
                if (entryIter.hasNext()) {
                    nextEntry = entryIter.next();
                } else {
                    nextEntry = null;
                }
            }

            @Override
            public boolean hasNext() {
                // Driven by the interval count, so trailing scannings without stored entries are
                // still returned, as empty scannings.
                return scanningIndex < scanningTimeIntervalList.size();
            }

            @Override
            public Scanning next() {
                // Entries are exhausted, so any remaining scannings up to the interval count come
                // back empty.
                if (nextEntry == null) {
                    if (scanningIndex < scanningTimeIntervalList.size()) {
                        return nextScanning();
                    } else {
                        throw new NoSuchElementException();
                    }
                } else {
                    // A gap in the stored indexes means the current scanning had no measurements.
                    // With the next entry at index 2 while scanningIndex is 1, scanning 1 is
                    // returned empty and the entry waits for the next call.
                    if (scanningIndex < nextEntry.getScanningIndex()) {
                        return nextScanning();
                    }
                }
                // Collects every consecutive entry of the current scanning, merging MIMO data by
                // running measurement index in the same way as the transformer.
                while (nextEntry != null && nextEntry.getScanningIndex() == scanningIndex) {
                    MimoData mimoData = NullMimoData.INSTANCE;
                    if (nextMimoEntry != null && measurementIndex == nextMimoEntry.getMeasurementIndex()) {
                        mimoData = MimoMeasurementEntry.mimoDataFrom(nextMimoEntry);
                        nextMimoEntry = readNextMimoEntry(mimoEntryIter);
                    }
                    measurements.add(measurementFrom(nextEntry, mimoData));
                    measurementIndex++;
                    readNextEntry();
                }
                return nextScanning();
            }

            // Clears the buffer and advances the index after building the scanning, ready for the
            // next call.
            private Scanning nextScanning() {
                Scanning scanning = createScanning(scanningIndex, measurements);
                measurements.clear();
                scanningIndex++;
                return scanning;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * IOException is rethrown unchecked so the iterator-returning methods can call this without
     * declaring it.
     */
    private Iterator<MimoMeasurementEntry> mimoEntryIterator() {
        try {
            return MimoMeasurementEntry.iterate(createMimoInputStream());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Iterator<MeasurementEntry> entryIterator() {
        try {
            return MeasurementEntry.iterate(createInputStream());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Iterator<TimeInterval> scanningTimeIntervalIterator() {
        // Read-only view, so callers cannot remove intervals and change the scanning count.
        return Collections.unmodifiableCollection(scanningTimeIntervalList).iterator();
    }

    @Override
    public int countSignals(TimeInterval timeInterval) {
        return 0;
    }

    @Override
    public int getScanningCount() {
        return scanningTimeIntervalList.size();
    }

    @Override
    public Scanning previousScanningBefore(TimePoint time) {
        // Keeps the last scanning in list order whose interval ends strictly before time, or
        // returns null if there is none. With intervals ending at 5, 8 and 12 and a time of 10,
        // the candidate ends as 1.
        int candidate = -1;
        int index = 0;
        Iterator<TimeInterval> intervalIter = scanningTimeIntervalList.iterator();
        while (intervalIter.hasNext()) {
            TimeInterval interval = intervalIter.next();
            if (interval.end().isBefore(time)) {
                candidate = index;
            }
            index++;
        }
        if (candidate >= 0) {
            return getScanning(candidate);
        }
        return null;
    }

    public Scanning getScanning(int index) {
        // The specification counts its calls and accepts only the call numbered index. This picks
        // the index-th scanning as long as findAllScannings tests scannings once each, in order. A
        // negative or too-large index yields null.
        Iterator<Scanning> iter = findAllScannings(new Specification<Scanning>() {
            int i = 0;

            @Override
            public boolean matches(Scanning t) {
                if (i == index) {
                    i++;
                    return true;
                } else {
                    i++;
                    return false;
                }
            }
        });
        if (iter.hasNext()) {
            return iter.next();
        }
        return null;
    }

    @Override
    public void forEachScanning(Closure<Scanning> operation) {
        // Works like scanningIterator but pushes each scanning to operation. It reads entries with
        // MeasurementEntry.read until an EOFException marks the end of the stream.
        int scanningIndex = 0;
        long measurementIndex = 0;
        List<Measurement> measurements = new ArrayList<Measurement>();
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(createInputStream()));
            DataInputStream mimoIn = new DataInputStream(createMimoInputStream());
            Iterator<MimoMeasurementEntry> mimoEntryIter = BinaryFileEntryIterator.createMimoMeasurementEntryIterator(mimoIn);
            try {
                MimoMeasurementEntry nextMimoEntry = readNextMimoEntry(mimoEntryIter);
                while (true) {
                    MeasurementEntry entry = MeasurementEntry.read(in);
                    // Emits the current scanning and any empty ones before the entry's index. With
                    // 3 intervals and entries in scannings 0, 0 and 2, reading the third entry
                    // emits scanning 0 with two measurements and an empty scanning 1.
                    while (entry.getScanningIndex() > scanningIndex) {
                        operation.execute(createScanning(scanningIndex, measurements));
                        measurements.clear();
                        scanningIndex++;
                    }
                    MimoData mimoData = NullMimoData.INSTANCE;
                    if (nextMimoEntry != null && nextMimoEntry.getMeasurementIndex() == measurementIndex) {
                        mimoData = MimoMeasurementEntry.mimoDataFrom(nextMimoEntry);
                        nextMimoEntry = readNextMimoEntry(mimoEntryIter);
                    }
                    measurements.add(measurementFrom(entry, mimoData));
                    measurementIndex++;
                }
            } catch (EOFException e) {
                // End of the recording: emit the remaining scannings
                while (scanningIndex < scanningTimeIntervalList.size()) {
                    // In that example, this then emits scanning 2 with its one measurement. The
                    // limit is the interval count, so trailing scannings without entries are
                    // emitted as empty ones.
                    operation.execute(createScanning(scanningIndex, measurements));
                    measurements.clear();
                    scanningIndex++;
                }
            } finally {
                // Both streams are closed whether reading ends by EOF, by another IOException or
                // by an exception thrown from operation.
                IOUtils.closeIgnoringException(in);
                IOUtils.closeIgnoringException(mimoIn);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null instead of throwing at the end, which the merge loops treat as no more MIMO
     * data.
     */
    private MimoMeasurementEntry readNextMimoEntry(Iterator<MimoMeasurementEntry> mimoEntryIterator) {
        if (mimoEntryIterator.hasNext()) {
            return mimoEntryIterator.next();
        }
        return null;
    }

    /**
     * A missing MIMO record reads as an empty stream, so every measurement then decodes with
     * NullMimoData.
     */
    private InputStream createMimoInputStream() throws IOException {
        try {
            return binaryStore.openSurveyRecordingMimoInputStream(surveyId);
        } catch (RecordNotFoundException e) {
            return ByteData.EMPTY.inputStream();
        }
    }

    /**
     * A missing recording record also reads as empty, and the readers then yield only empty
     * scannings, one per interval.
     */
    private InputStream createInputStream() throws IOException {
        try {
            return binaryStore.openSurveyRecordingInputStream(surveyId);
        } catch (RecordNotFoundException e) {
            return ByteData.EMPTY.inputStream();
        }
    }

    private Scanning createScanning(int scanningIndex, List<Measurement> measurements) {
        // Every scanning gets the recording's single card. A stored scanning index at or beyond
        // the interval count makes get throw IndexOutOfBoundsException.
        return new Scanning(scanningTimeIntervalList.get(scanningIndex), measurements.iterator(), card);
    }

    @Override
    public SpectrumData getSpectrumData() {
        return spectrumData;
    }

    private Measurement measurementFrom(MeasurementEntry source, MimoData mimoData) {
        // Entries are decoded with the id manager's current mapping, so the results follow any
        // access point replacement made since the recording was built.
        return MeasurementEntryUtil.measurementFrom(source, idManager, getBegin(), mimoData);
    }

    @Override
    public ScanningConfiguration getScanningConfiguration() {
        return scanningConfiguration;
    }

    @Override
    public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements() {
        return listAccessPointMeasurements().iterator();
    }

    @Override
    public void invalidateCachedMeasurements() {
    }

    @Override
    public List<AccessPointMeasurement> listAccessPointMeasurements() {
        // Read-only view; changes go through replaceAccessPointMeasurements, which keeps the id
        // manager and undo in step.
        return Collections.unmodifiableList(accessPointMeasurements);
    }

    @Override
    public void replaceAccessPointMeasurements(Map<AccessPointMeasurement, AccessPointMeasurement> originalToReplacement) {
        // Snapshot taken before replacing, used for undo and for the change check.
        final List<AccessPointMeasurement> original = new ArrayList<AccessPointMeasurement>(accessPointMeasurements);
        for (Map.Entry<AccessPointMeasurement, AccessPointMeasurement> each : originalToReplacement.entrySet()) {
            // Only the first occurrence of each key is replaced, and keys not in the list are
            // ignored. With a map of A to B and B to C, the outcome depends on the map's iteration
            // order.
            int index = accessPointMeasurements.indexOf(each.getKey());
            if (index >= 0) {
                accessPointMeasurements.set(index, each.getValue());
            }
        }
        resetIdManager();
        final List<AccessPointMeasurement> replaced = new ArrayList<AccessPointMeasurement>(accessPointMeasurements);
        // Registers with the current atomic operation. Redo and undo overwrite the list element by
        // element from the snapshots, which always match its size because replacing never adds or
        // removes elements.
        AtomicOperation.current().addUndoable(new Undoable() {

            @Override
            public void redo() {
                setAccessPointMeasurementListElements(replaced);
                notifyIfNotEqual(original, replaced);
            }

            @Override
            public void undo() {
                setAccessPointMeasurementListElements(original);
                notifyIfNotEqual(original, replaced);
            }

            private void setAccessPointMeasurementListElements(List<AccessPointMeasurement> replacements) {
                for (int i = 0; i < accessPointMeasurements.size(); i++) {
                    accessPointMeasurements.set(i, replacements.get(i));
                }
                resetIdManager();
            }
        });
        // Listeners are told only if at least one element actually changed.
        notifyIfNotEqual(original, replaced);
    }

    private void notifyIfNotEqual(List<AccessPointMeasurement> original, List<AccessPointMeasurement> replaced) {
        if (!original.equals(replaced)) {
            propertyUpdated();
        }
    }
}
