package com.sellenia.walldetection;

import com.sellenia.modelservice.DomainToModelIdMapper;

import java.util.UUID;

/**
 * The domain ids planning keys maps and coverage areas by, for the long ids the model numbers
 * them with: the model id in the low 64 bits, as PssidRadioId does for signal sources.
 */
public final class MapIdMapper implements DomainToModelIdMapper {

    public static final MapIdMapper INSTANCE = new MapIdMapper();

    private MapIdMapper() {
    }

    @Override
    public UUID getDomainId(long modelId) {
        return new UUID(0L, modelId);
    }

    /** The model id of a domain id made by getDomainId. */
    public long getModelId(UUID domainId) {
        return domainId.getLeastSignificantBits();
    }
}
