package com.sellenia.sitesurvey.model.map.problems;

import com.sellenia.sitesurvey.problems.Warning;
import com.sellenia.survey.model.map.Map;

/**
 * A warning about one map, so the user can be taken to that map.
 */
public abstract class MapRelatedWarning extends Warning {

  private final Map map;

  protected MapRelatedWarning(String description, Map map) {
    super(description);
    this.map = map;
  }

  public Map getMap() {
    return map;
  }
}
