package com.sellenia.sitesurvey.model.map.commands;

import com.sellenia.survey.model.map.Map;

/**
 * Contract for removing a map along with its dependent data.
 */
public interface MapDeletionService {

    void deleteMap(Map map);

}
