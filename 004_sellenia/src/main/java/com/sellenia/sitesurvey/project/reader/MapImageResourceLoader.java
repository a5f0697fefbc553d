/*
 * Supplies the decoded map image stored under a given ID.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.model.entity.ID;

public interface MapImageResourceLoader {

	ImageResource loadMapImageResource(ID id);

}
