package com.sellenia.planning.api.model;

import java.util.UUID;

/**
 * Hands out the access point and radio ids of a planning run, both for the access points loaded
 * from the model (by their UUIDs) and for new ones the planner adds.
 */
public interface APIdManager {

    /**
     * @return the id of a loaded access point, or null if the UUID is unknown
     */
    AccessPointID getAPId(UUID apId);

    /**
     * @return the id of a loaded radio, or null if the pssid is unknown
     */
    RadioID getRadioId(UUID pssid);

    /**
     * @return a new access point id, not used before
     */
    AccessPointID reserveAPId();

    /**
     * @return a new radio id under the given access point
     */
    RadioID reserveRadioId(AccessPointID apId);
}
