/*
 * Holds a heatmap as an ordered list of areas gathered from an iterator, together with a type name
 * and the levels. Point queries go through areaAt, which returns the first area in list order that
 * includes the point, or NullHeatmapArea.INSTANCE when none does. The describe and per-point bound
 * methods build on areaAt. lowBound and upBound read the levels of the first and last areas.
 */
package com.sellenia.sitesurvey.heatmap.type;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.heatmap.area.HeatmapArea;
import com.sellenia.sitesurvey.heatmap.area.HeatmapAreaRenderer;
import com.sellenia.sitesurvey.heatmap.area.NullHeatmapArea;
import com.sellenia.sitesurvey.heatmap.levels.Levels;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Heatmap {

    /**
     * A shared instance with no areas and Levels.EMPTY. isEmpty tests against this exact object.
     */
    public static final Heatmap EMPTY = new Heatmap();

    private final List<HeatmapArea> areas;

    private final String typeName;

    private final Levels levels;

    public Heatmap() {
        this(emptyAreaIterator(), Messages.getString("Heatmap.Empty"), Levels.EMPTY); //$NON-NLS-1$
    }

    public Heatmap(Iterator<? extends HeatmapArea> areaIterator) {
        this(areaIterator, "", Levels.EMPTY); //$NON-NLS-1$
    }

    public Heatmap(Iterator<? extends HeatmapArea> areaIterator, String typeName, Levels levels) {
        this.levels = levels;
        // The areas from the iterator are collected into a new ArrayList that this heatmap owns.
        areas = (List<HeatmapArea>) CollectionUtils.addAll(new ArrayList<HeatmapArea>(), areaIterator);
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public Levels getLevels() {
        return levels;
    }

    public Iterator<HeatmapArea> areas() {
        return areas.iterator();
    }

    /**
     * When areas overlap, the earlier one in the list wins.
     */
    public HeatmapArea areaAt(Point<Double> point) {
        for (HeatmapArea area : areas) {
            if (area.includes(point)) {
                return area;
            }
        }
        return NullHeatmapArea.INSTANCE;
    }

    public void render(HeatmapAreaRenderer renderer) {
        for (HeatmapArea area : areas) {
            area.render(renderer);
        }
    }

    private static Iterator<HeatmapArea> emptyAreaIterator() {
        Collection<HeatmapArea> empty = Collections.emptyList();
        return empty.iterator();
    }

    public boolean hasEqualAreas(Heatmap that) {
        // Compares the area lists element by element in order. The type name and levels are
        // ignored.
        return that.areas.equals(this.areas);
    }

    public double lowBound() {
        // There is no empty check here, unlike describeLowBound, so a heatmap without areas makes
        // areas.get(0) throw IndexOutOfBoundsException.
        return firstArea().getLevel().lowBound();
    }

    public double upBound() {
        return lastArea().getLevel().upBound();
    }

    public String describeLowBound() {
        // With no areas this returns an empty string, even when the levels could describe a bound.
        if (areas.isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        return levels.describeLowBound();
    }

    public String describeUpBound() {
        if (areas.isEmpty()) {
            return ""; //$NON-NLS-1$
        }
        return levels.describeUpBound();
    }

    private HeatmapArea firstArea() {
        return areas.get(0);
    }

    private HeatmapArea lastArea() {
        return areas.get(areas.size() - 1);
    }

    public Area unionArea() {
        Area union = new Area();
        for (HeatmapArea area : areas) {
            area.addTo(union);
        }
        return union;
    }

    public String describe(Point<Double> point) {
        return describe(areaAt(point).getLongDescription());
    }

    private String describe(String description) {
        // An empty description gives an empty string instead of a type name followed by a bare
        // colon.
        if (description.length() == 0) {
            return ""; //$NON-NLS-1$
        }
        return typeName + ": " + description; //$NON-NLS-1$
    }

    public double lowBoundAt(Point<Double> point) {
        return areaAt(point).getLevel().lowBound();
    }

    public double upBoundAt(Point<Double> point) {
        return areaAt(point).getLevel().upBound();
    }

    @Override
    public String toString() {
        return typeName;
    }

    public boolean isEmpty() {
        // Heatmap does not override equals, so this is an identity check. A new Heatmap() with no
        // areas is not empty by this test; only EMPTY itself is.
        return Heatmap.EMPTY.equals(this);
    }

}
