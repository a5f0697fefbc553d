package com.sellenia.planning.api.model;

import com.sellenia.planning.api.util.Taggable;

/**
 * Identifies an access point of a deployment plan. Instances are handed out by an
 * {@link APIdManager}; equal ids denote the same access point.
 */
@SuppressWarnings("rawtypes")
public interface AccessPointID extends Taggable, Comparable {
}
