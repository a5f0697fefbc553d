package com.sellenia.sitesurvey.project.modelservice;

import java.util.Set;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Zone;
import com.sellenia.survey.model.map.Map;

/**
 * Chooses the part of the project that goes into a model: the maps, and the open spaces and rail
 * points on them. An empty set of maps means no filtering by map.
 */
public interface MapFilter {

  Set<Map> acceptedMaps();

  boolean acceptsOpenSpace(Zone zone);

  boolean acceptsRailPoint(LinkPoint point);
}
