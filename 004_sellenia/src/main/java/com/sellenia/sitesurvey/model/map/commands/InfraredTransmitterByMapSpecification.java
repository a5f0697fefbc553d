package com.sellenia.sitesurvey.model.map.commands;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.survey.model.map.Map;

/**
 * Selects the infrared transmitters whose position lies on one given map, which must not be null.
 */
public class InfraredTransmitterByMapSpecification implements Specification<InfraredTransmitter> {

    private final Map map;

    public InfraredTransmitterByMapSpecification(Map map) {
        if(map == null) {
            throw new IllegalArgumentException("map: null");
        }
        this.map = map;
    }

    @Override
    public boolean matches(InfraredTransmitter t) {
        // A transmitter matches when its position's map equals the given map; the constructor's
        // null check means this never compares against null.
        if(t.getPosition().getMap().equals(map)) {
            return true;
        }
        return false;
    }
}
