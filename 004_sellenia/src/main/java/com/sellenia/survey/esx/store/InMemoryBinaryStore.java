/*
 * Keeps each stored record as a byte array in a HashMap keyed by an id plus a type string, so the
 * whole store lives in memory and close empties it. Each write method returns a buffering stream
 * that puts its bytes into the map only when it is closed, replacing any earlier record under that
 * key. Each read method opens a stream over the stored bytes, or throws RecordNotFoundException
 * when nothing is stored. Project-wide records use a key with NullID.INSTANCE, and sub-component
 * records use "component/name" as the type. Map images are stored without a suffix, and the copy
 * methods work out the file suffix from the image bytes.
 */
package com.sellenia.survey.esx.store;

import com.sellenia.commons.data.ByteData;
import com.sellenia.commons.image.ImageUtil;
import com.sellenia.commons.io.IOUtils;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InMemoryBinaryStore implements BinaryStore{
    private static final String SURVEY_XML = "SURVEY_XML";
    private static final String SIGNAL_STATISTICS = "signal statistics";
    /**
     * Holds one ByteData per key, and every StoreOnCloseOutputStream created here writes into this
     * same map; a later close for the same key replaces the earlier value.
     */
    private Map<Key, ByteData> storedData = new HashMap<>();

    @Override
    public List<ID> listSurveyIds() {
        List<ID> results = new ArrayList<>();
        for (Key each : this.storedData.keySet()) {
            // The exact type "survey-" is written only by openSurveyRecordingOutputStream, and map
            // keys are unique, so each recording id appears once.
            if (each.hasType("survey-")) {
                results.add(each.getId());
            }
        }

        // Sorts ascending by the value from toLong, so ids 12, 3 and 7 come back as 3, 7, 12
        // whatever the HashMap order.
        Collections.sort(results, new Comparator<ID>() {
            @Override
            public int compare(ID o1, ID o2) {
                Long l1 = o1.toLong();
                Long l2 = o2.toLong();
                return l1.compareTo(l2);
            }
        });
        return results;
    }

    /**
     * The data is stored only when the returned stream is closed.
     */
    @Override
    public OutputStream openSurveyXmlOutputStream(ID id) throws IOException {
        // Survey XML and recording data for the same id do not clash because their type strings
        // differ.
        return getDataOutputStream(new Key(id, SURVEY_XML));
    }

    @Override
    public InputStream openSurveyXmlInputStream(ID id)
            throws RecordNotFoundException, IOException {
        return getDataInputStream(new Key(id, SURVEY_XML));
    }

    /**
     * The data is stored only when the returned stream is closed.
     */
    @Override
    public OutputStream openSurveyRecordingOutputStream(ID recordingId)
            throws IOException {
        return getDataOutputStream(new Key(recordingId, "survey-"));
    }
    @Override
    public InputStream openSurveyRecordingInputStream(ID recordingId)
            throws IOException, RecordNotFoundException {
        return getDataInputStream(new Key(recordingId, "survey-"));
    }

    @Override
    public InputStream openSurveyRecordingSpectrumAveragePowerInputStream(ID recordingId)
        throws IOException, RecordNotFoundException {
        return getDataInputStream(new Key(recordingId, "avgpower"));
    }
    @Override
    public OutputStream openSurveyRecordingSpectrumAveragePowerOutputStream(ID recordingId)
        throws IOException {
        return getDataOutputStream(new Key(recordingId, "avgpower"));
    }

    @Override
    public InputStream openSurveyRecordingSpectrumDutyCycleInputStream(ID recordingId)
        throws IOException, RecordNotFoundException {
        return getDataInputStream(new Key(recordingId, "dutycycle"));
    }
    @Override
    public OutputStream openSurveyRecordingSpectrumDutyCycleOutputStream(ID recordingId)
        throws IOException {
        return getDataOutputStream(new Key(recordingId, "dutycycle"));
    }

    @Override
    public InputStream openSurveyRecordingSpectrumMaximumPowerInputStream(ID recordingId)
        throws IOException, RecordNotFoundException {
        return getDataInputStream(new Key(recordingId, "maxpower"));
    }
    @Override
    public OutputStream openSurveyRecordingSpectrumMaximumPowerOutputStream(ID recordingId)
        throws IOException {
        return getDataOutputStream(new Key(recordingId, "maxpower"));
    }

    @Override
    public InputStream openSurveyRecordingInterferersInputStream(ID recordingId)
            throws RecordNotFoundException, IOException {
        return getDataInputStream(new Key(recordingId, "interferers"));
    }

    @Override
    public OutputStream openSurveyRecordingInterferersOutputStream(
            ID recordingId) throws IOException {
        return getDataOutputStream(new Key(recordingId, "interferers"));
    }

    @Override
    public InputStream openMapImageInputStream(ID mapId)
            throws RecordNotFoundException, IOException {
        return getDataInputStream(new Key(mapId, "mapimage-"));
    }

    @Override
    public OutputStream openMapImageOutputStream(ID mapId, String fileSuffix)
            throws IOException {
        // Only one image is kept per map id, and writing again replaces it once the new stream
        // closes.
        return getDataOutputStream(new Key(mapId, "mapimage-"));
    }

    @Override
    public void copyImageToDir(ID sourceId, File targetDir, ID targetId)
            throws IOException {
        // Expects an image to have been stored for sourceId, because the map is read directly
        // rather than through getDataInputStream.
        ByteData byteData = this.storedData.get(new Key(sourceId, "mapimage-"));
        InputStream in = byteData.inputStream();
        try {
            // The file is named after targetId, not sourceId, and its suffix is the image format
            // detected in the stored bytes.
            IOUtils.copyToFile(in, new File(targetDir, createImageFileName(
                    targetId, readImageFormatSuffix(byteData))));
        } finally {
            in.close();
        }
    }

    private String readImageFormatSuffix(ByteData byteData)
            throws IOException {
        // Opens its own stream, so a caller's stream over the same bytes stays at its start and
        // can still be copied in full.
        InputStream inputStream = byteData.inputStream();
        try {
            return ImageUtil.readImageFormatName(inputStream);
        } finally {
            inputStream.close();
        }
    }

    @Override
    public void copyImageToZipOutputStream(ID mapId, ZipOutputStream zout)
            throws IOException {
        ByteData byteData = this.storedData.get(new Key(mapId, "mapimage-"));
        InputStream in = byteData.inputStream();
        try {
            // The entry is named before any bytes are copied, because a zip entry must be opened
            // before its data is written.
            zout.putNextEntry(new ZipEntry(createImageFileName(mapId,
                    readImageFormatSuffix(byteData))));

            IOUtils.copy(in, zout);
            // Only the entry is closed; the zip stream stays open so the caller can add more
            // entries.
            zout.closeEntry();
        } finally {
            in.close();
        }
    }

    @Override
    public InputStream openProjectPropertiesInputStream()
            throws RecordNotFoundException, IOException {
        // The single-argument Key places project-level records under the shared NullID.INSTANCE.
        return getDataInputStream(new Key("project.properties"));
    }

    @Override
    public OutputStream openProjectPropertiesOutputStream() throws IOException {
        return getDataOutputStream(new Key("project.properties"));
    }

    private static String createImageFileName(ID mapId, String formatName) {
        // Uses the same naming rule as FileBinaryStore, so the file and memory stores name image
        // files alike.
        return FileBinaryStore.createImageFileName(mapId, formatName);
    }

    private OutputStream getDataOutputStream(final Key key) {
        // Nothing reaches storedData until the returned stream is closed; a reader opening the
        // same key before then sees the previous record or gets RecordNotFoundException.
        return new StoreOnCloseOutputStream(key, this.storedData);
    }

    private InputStream getDataInputStream(Key key) throws IOException,
    RecordNotFoundException {
        ByteData byteData = this.storedData.get(key);
        // A missing key gives null from the map, which is turned into the checked
        // RecordNotFoundException.
        if (byteData == null) {
            throw new RecordNotFoundException();
        }
        return byteData.inputStream();
    }


    @Override
    public InputStream openSignalStatisticsInputStream(ID surveyId)
        throws IOException, RecordNotFoundException {
        return getDataInputStream(new Key(surveyId, SIGNAL_STATISTICS));
    }

    @Override
    public OutputStream openSignalStatisticsOutputStream(ID surveyId)
        throws IOException {
        return getDataOutputStream(new Key(surveyId, SIGNAL_STATISTICS));
    }

    @Override
    public InputStream openProjectXmlInputStream()
            throws RecordNotFoundException, IOException {
        return getDataInputStream(new Key("project.xml"));
    }

    @Override
    public OutputStream openProjectXmlOutputStream() throws IOException {
        return getDataOutputStream(new Key("project.xml"));
    }

    @Override
    public OutputStream openVersionOutputStream() {
        return getDataOutputStream(new Key("version"));
    }

    @Override
    public InputStream openVersionInputStream() throws IOException, RecordNotFoundException {
        return getDataInputStream(new Key("version"));
    }

    @Override
    public InputStream openAlgorithmDataInputStream(String name)
            throws RecordNotFoundException, IOException {
        // Algorithm data is the sub-component "algorithm", so an entry "x" is looked up under the
        // type "algorithm/x".
        return this.openSubComponentDataInputStream("algorithm", name);
    }

    @Override
    public List<String> listAlgorithmDataEntries() {
        return this.listSubComponentEntries("algorithm");
    }

    @Override
    public List<String> listSubComponentEntries(String componentName) {
        List<String> results = new ArrayList<>();

        Set<Key> keySet = this.storedData.keySet();
        for (Key each : keySet) {
            // Returned names drop the "componentName/" prefix and come in map iteration order,
            // unsorted.
            if (each.type.startsWith(componentName + "/")) {
                // For example, the type "algorithm/filter.bin" with componentName "algorithm" cuts
                // 9 + 1 characters and yields "filter.bin".
                results.add(each.type.substring(componentName.length() + 1));
            }
        }
        return results;
    }

    @Override
    public InputStream openSubComponentDataInputStream(String componentName,
            String name) throws RecordNotFoundException, IOException {
        // Builds the same "componentName/name" type that listSubComponentEntries strips, so names
        // from that list can be passed back here.
        return getDataInputStream(new Key(componentName + "/" + name));
    }

    @Override
    public void close() {
        // Drops every record; streams that are still open keep buffering and store their data into
        // the emptied map when they are closed.
        this.storedData.clear();
    }

    /**
     * A record is identified by id plus type, and equality needs both to match. The hash uses only
     * the id, so all records of one id share a hash, and so do all project-wide keys.
     */
    private static final class Key {
        private final ID id;
        private final String type;

        public Key(ID id, String type) {
            this.id = id;
            this.type = type;
        }

        public ID getId() {
            return this.id;
        }

        public Key(String type) {
            this(NullID.INSTANCE, type);
        }

        public boolean hasType(String type) {
            // Exact, case-sensitive match, unlike the prefix match in listSubComponentEntries.
            return this.type.equals(type);
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!obj.getClass().equals(this.getClass())) {
                return false;
            }
            Key that = (Key)obj;
            return that.id.equals(this.id) && that.type.equals(this.type);
        }
    }

    /**
     * Buffers writes in a ByteArrayOutputStream and puts a copy of them into the shared map on
     * close.
     */
    private static final class StoreOnCloseOutputStream extends FilterOutputStream {
        private final Key key;
        private final Map<Key, ByteData> storage;
        private StoreOnCloseOutputStream(Key key, Map<Key, ByteData> surveyDatas) {
            super(new ByteArrayOutputStream());
            this.key = key;
            this.storage = surveyDatas;
        }
        @Override
        public void close() throws IOException {
            // super.close flushes first, and a ByteArrayOutputStream still returns its bytes after
            // close, so the copy below sees everything written.
            super.close();
            ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream)this.out;
            // Replaces any earlier value for this key; a stream closed without any writes stores
            // an empty record rather than nothing.
            this.storage.put(this.key, ByteData.create(byteArrayOutputStream.toByteArray()));
        }
    }

    @Override
    public OutputStream openSurveyRecordingMimoOutputStream(ID recordingId)
        throws IOException {
        return this.getDataOutputStream(new Key(recordingId, "mimo"));
    }
    @Override
    public InputStream openSurveyRecordingMimoInputStream(ID recordingId)
        throws RecordNotFoundException, IOException {
        return this.getDataInputStream(new Key(recordingId, "mimo"));
    }
}
