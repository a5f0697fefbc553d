/*
 * Graph node pairing a floor with its building; altitude is read from the floor on each call.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;

public class FloorNode {

    public final Floor floor;
    public final Building building;

    public FloorNode(Floor floor, Building building) {
        this.floor = floor;
        this.building = building;
    }

    public double getAltitude() {
        return floor.getAltitude();
    }
}
