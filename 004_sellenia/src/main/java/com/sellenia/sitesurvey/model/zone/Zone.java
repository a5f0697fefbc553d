/*
 * Names a polygonal Area on a map as a zone and exposes its vertices and edges as ZonePoint and
 * ZoneSegment views tied back to this zone. The name is held in an UndoableProperty. The
 * constructor installs an event context on the area, so each part update of the area is reported
 * to the zone's own context as a property change of the zone. The point and segment iterators wrap
 * the area's iterators, creating a new wrapper for each element as it is reached.
 */
package com.sellenia.sitesurvey.model.zone;

import com.sellenia.commons.functors.Transformer;
import com.sellenia.commons.iterator.TransformingIterator;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.AreaSegment;
import com.sellenia.survey.model.map.Map;

import java.util.Iterator;
import java.util.List;

public class Zone extends ContextAwareBaseEntity<Zone> {

    private UndoableProperty<Zone, String> name = new UndoableProperty<Zone, String>(this, "");
    final Area area;

    public Zone(String name, Area area) {
        this.name.setValue(name);
        this.area = area;
        this.area.setEventContext(new EventContext() {
            @Override
            public void partUpdated() {
                Zone.this.getContext().propertyChanged(Zone.this);
            }
        });
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public String getName() {
        return this.name.getValue();
    }

    public Area getArea() {
        return this.area;
    }

    public Iterator<ZonePoint> zonePointIterator() {
        return new TransformingIterator(getArea().areaPointIterator(),
                new AreaPointToZonePointTransformer(this));
    }

    public ZonePoint getPoint(int index) {
        return new ZonePoint(this, getArea().getPoint(index));
    }

    public Iterator<ZoneSegment> zoneSegmentIterator() {
        return new TransformingIterator(getArea().areaSegmentIterator(),
                new Transformer<AreaSegment, ZoneSegment>() {
                    public ZoneSegment transform(AreaSegment source) {
                        return new ZoneSegment(Zone.this, source);
                    }
                });
    }

    public Map getMap() {
        return area.getMap();
    }

    /**
     * Counts only removed points whose zone equals this one. For example, a four-point zone with
     * two of its points in the list leaves 2, which is below 3, so the method returns true.
     */
    public boolean isImperfectAfter(List<ZonePoint> removedZonePoints) {
        int removedPointCount = 0;

        for (ZonePoint point : removedZonePoints)
            if (point.getZone().equals(this))
                removedPointCount++;

        // a zone needs at least three points to remain a polygon
        return getArea().getPointCount() - removedPointCount < 3;
    }

    /**
     * Rebuilds the area on the target map from this area's polygon and carries over only the name.
     */
    public Zone copyOnMap(Map map) {
        Area areaOnMap = map.createArea(this.area.asPolygon());
        return new Zone(this.getName(), areaOnMap);
    }
}
