/*
 * Ignores the ID and always returns the shared empty image, for contexts where map images are not
 * read, such as the test helper.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.NullImageResource;
import com.sellenia.survey.model.entity.ID;

public class NullMapImageResourceLoader implements MapImageResourceLoader {
	
	public static final MapImageResourceLoader INSTANCE = new NullMapImageResourceLoader();

	@Override
	public ImageResource loadMapImageResource(ID id) {
		return NullImageResource.INSTANCE;
	}

}
