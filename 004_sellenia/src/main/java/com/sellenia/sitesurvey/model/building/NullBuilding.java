/*
 * Singleton building whose isNull returns true, returned by the repository when no building holds
 * a map. Its factories create floors that it owns but does not add to its floor list.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Length;

public class NullBuilding extends Building {

    public static final NullBuilding INSTANCE = new NullBuilding();

    private NullBuilding() {
        super("");
    }

    public static Floor createUnboundFloor() {
        return new Floor(INSTANCE);
    }

    public static Floor createUnboundFloor(Length height, Map map, FloorType floorType) {
        return new Floor(INSTANCE, height, map, floorType);
    }

    @Override
    public boolean isNull() {
        return true;
    }
}
