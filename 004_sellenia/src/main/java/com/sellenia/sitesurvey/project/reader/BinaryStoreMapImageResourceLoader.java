/*
 * Loads map images by id as BinaryStoreMapImageResource. A missing record, a read error or an
 * unknown image format each yields NullImageResource.INSTANCE, so callers get a placeholder
 * instead of an exception.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.NullImageResource;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.entity.ID;

import java.io.IOException;

public class BinaryStoreMapImageResourceLoader implements MapImageResourceLoader {

    private final BinaryStore store;

    public BinaryStoreMapImageResourceLoader(BinaryStore store) {
        this.store = store;
    }

    @Override
    public ImageResource loadMapImageResource(ID imageId) {
        // Nothing is cached: each call opens the record again to read its metadata.
        try {
            return new BinaryStoreMapImageResource(store, imageId);
        } catch (RecordNotFoundException e) {
            return NullImageResource.INSTANCE;
        } catch (IOException e) {
            return NullImageResource.INSTANCE;
        } catch (UnknownImageFormatException e) {
            return NullImageResource.INSTANCE;
        }
    }

}
