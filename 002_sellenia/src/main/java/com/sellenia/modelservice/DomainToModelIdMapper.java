package com.sellenia.modelservice;

import java.util.UUID;

/**
 * Translates the long ids of model-service objects back to the ids of the domain objects they
 * were made from.
 */
public interface DomainToModelIdMapper {

    /**
     * The domain id of the model object with the given id, or null when the model object was not
     * made from a domain object.
     */
    UUID getDomainId(long modelId);
}
