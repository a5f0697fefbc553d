/*
 * Loads a map image by reading its bytes from the binary store and decoding them through the image
 * manager. Each checked failure, whether a missing record, a decode error or an I/O error, is
 * rethrown wrapped in a RuntimeException, so callers of the interface method handle no checked
 * exceptions.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageLoaderException;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.survey.image.ImageManagerException;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.model.entity.ID;

import java.io.IOException;
import java.io.InputStream;

public class DefaultMapImageResourceLoader implements MapImageResourceLoader {

	private final ImageManager imageManager;
	private final BinaryStore binaryStore;

	public DefaultMapImageResourceLoader(ImageManager imageManager, BinaryStore binaryStore) {
		this.imageManager = imageManager;
		this.binaryStore = binaryStore;
	}

	@Override
	public ImageResource loadMapImageResource(ID id) {
		try {

			InputStream in = binaryStore.openMapImageInputStream(id);
			// The stream is closed in the finally block whether decoding returns or throws; a
			// failure while closing surfaces as IOException and is wrapped below like the others.
			try {
				return imageManager.newImageFromStream(in);
			} finally {
				in.close();
			}

		} catch (ImageManagerException e) {
			throw new RuntimeException(e);
		} catch (ImageLoaderException e) {
			throw new RuntimeException(e);
		} catch (RecordNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
