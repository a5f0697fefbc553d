/*
 * One cell of a discrete topology, carrying an id, links to neighbouring slots, a tagged map
 * point, one or more polygon outlines, settable contexts, a rail or zone location, an area and a
 * settable tabu value.
 */
package com.sellenia.positioning.model.topology.discrete;

import com.sellenia.modelservice.Point;
import com.sellenia.routing.TaggedMapPoint;
import com.sellenia.routing.RailLocation2;
import com.sellenia.routing.ZoneLocation;

public interface Slot {

    int getID();

    SlotLink[] getLinks();

    TaggedMapPoint getMapPoint();

    Point[] getPolygon();

    Point[][] getPolygons();

    void setContexts(long[] contexts);

    long[] getContexts();

    RailLocation2 getRailLocation();

    ZoneLocation getZoneLocation();

    double getArea();

    SlotLink getLinkTo(int linkID);

    int getTabu();

    void setTabu(int tabu);
}
