package com.sellenia.planning.api.model;

import com.sellenia.planning.api.util.Taggable;

import java.util.UUID;

/**
 * Identifies one radio of an access point in a deployment plan.
 */
@SuppressWarnings("rawtypes")
public interface RadioID extends Taggable, Comparable {

    /**
     * @return the access point this radio belongs to
     */
    AccessPointID getParentID();

    /**
     * @return the physical signal source id of the radio
     */
    UUID getPssid();
}
