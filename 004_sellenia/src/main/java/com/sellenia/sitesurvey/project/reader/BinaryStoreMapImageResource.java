/*
 * Serves one map image from a BinaryStore record. The constructor opens the record once to read
 * width, height and format, then closes that stream. Each openInputStream call opens a fresh
 * stream that the caller must close. Construction fails with the store's or the metadata reader's
 * exception if the record is missing or unreadable.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageMetadata;
import com.sellenia.survey.image.StreamImageResource;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.entity.ID;

import java.io.IOException;
import java.io.InputStream;

public class BinaryStoreMapImageResource implements StreamImageResource {

    private final BinaryStore store;
    private final ID id;
    private final ImageMetadata metadata;

    public BinaryStoreMapImageResource(BinaryStore store, ID id) throws RecordNotFoundException, IOException, UnknownImageFormatException {
        this.store = store;
        this.id = id;
        InputStream in = store.openMapImageInputStream(id);
        // The finally block closes the probe stream even when metadata reading throws, and the
        // exception still propagates out of the constructor.
        try {
            metadata = ImageMetadata.createFromStream(in);
        } finally {
            in.close();
        }
    }

    @Override
    public int getWidth() {
        return metadata.getWidth();
    }

    @Override
    public int getHeight() {
        return metadata.getHeight();
    }

    @Override
    public String getImageFormatSuffix() {
        return metadata.getFormatName();
    }

    @Override
    public InputStream openInputStream() throws IOException {
        // A record removed after construction is reported as IOException, the only checked
        // exception this method declares.
        try {
            return store.openMapImageInputStream(id);
        } catch (RecordNotFoundException e) {
            throw new IOException(e);
        }
    }

}
