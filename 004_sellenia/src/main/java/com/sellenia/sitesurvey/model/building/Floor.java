/*
 * Describes one storey of a building: its fixed owner, an undoable height, map and floor type, and
 * a constant 0.5 m slab thickness that Building adds into altitudes. Height changes are
 * range-checked between 1 m and 50 m, except for UnknownLength, which always passes. New floors
 * take a process-wide default floor type, at first a 50 dB per metre type, which
 * setDefaultFloorType can replace.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.UnknownLength;

public class Floor extends ContextAwareBaseEntity<Floor> {

    public static final Length DEFAULT_HEIGHT = Length.metres(2.5);

    /**
     * Static and mutable, so replacing it affects only floors created afterwards through the
     * one-argument constructor; existing floors keep the type they were given.
     */
    private static FloorType defaultFloorType = new FloorType(
            LocalizableName.nonLocalizedName(Messages.getString("Floor.defaultFloorTypeName")),
            Attenuation.dBPerMeter(50));

    private final UndoableProperty<Floor, Length> height;
    private final UndoableProperty<Floor, Map> map;
    private final Building building;
    private final UndoableProperty<Floor, FloorType> floorType;

    private final Length defaultFloorThickness = Length.metres(0.5);
    private static final Length maximumFloorHeight = Length.metres(50.0);
    private static final Length minimumFloorHeight = Length.metres(1.0);

    /**
     * Values are stored as given; the range check of setHeight and the null check of setFloorType
     * apply only to later changes.
     */
    public Floor(Building building, Length height, Map map, FloorType floorType) {
        this.building = building;
        this.map = new UndoableProperty<Floor, Map>(this, map);
        this.height = new UndoableProperty<Floor, Length>(this, height);
        this.floorType = new UndoableProperty<Floor, FloorType>(this, floorType);
    }

    /**
     * Starts with a 2.5 m height and no map, where NullMap.INSTANCE rather than null stands for
     * the missing map.
     */
    public Floor(Building building) {
        this(building, DEFAULT_HEIGHT, NullMap.INSTANCE, getDefaultFloorType());
    }

    public void removeMap() {
        setMap(NullMap.INSTANCE);
    }

    public Building getBuilding() {
        return this.building;
    }

    /**
     * For example, 0.8 m or 60 m is rejected, while an UnknownLength height is accepted and later
     * treated by Building.getAltitudeForFloor as the last known height below it.
     */
    public void setHeight(Length height) {
        if (isHeightTooSmall(height)) {
            throw new IllegalArgumentException("too small floor height");
        }
        if(isHeightTooBig(height)){
            throw new IllegalArgumentException("too big floor height");
        }
        this.height.setValue(height);
    }

    private boolean isHeightTooBig(Length height) {
        return !(height instanceof UnknownLength) && height.isAbove(maximumFloorHeight);
    }

    private boolean isHeightTooSmall(Length height) {
        return (!(height instanceof UnknownLength)) && height.isBelow(minimumFloorHeight);
    }

    public Length getHeight() {
        return this.height.getValue();
    }

    public Length getFloorThickness() {
        return this.defaultFloorThickness;
    }

    public Attenuation getFloorAttenuation() {
        return getFloorType().getFloorAttenuation();
    }

    public FloorType getFloorType() {
        return this.floorType.getValue();
    }

    public void setFloorType(FloorType newFloorType) {
        if (newFloorType == null) {
            throw new IllegalArgumentException("null floor type");
        }
        this.floorType.setValue(newFloorType);
    }

    public Map getMap() {
        return this.map.getValue();
    }

    public void setMap(Map m) {
        this.map.setValue(m);
    }

    public void unsetMap() {
        setMap(NullMap.INSTANCE);
    }
    
    public static FloorType getDefaultFloorType() {
        return defaultFloorType;
    }
    
    /**
     * A null argument is ignored, so the default type is never null.
     */
    public static void setDefaultFloorType(FloorType floorType) {
        if (floorType == null) {
            return;
        }
        defaultFloorType = floorType;
    }

    public boolean hasMap(Map m) {
        return this.map.getValue().equals(m);
    }

    /**
     * NullMap marks the absence of a map, so this is false right after construction, removeMap or
     * unsetMap.
     */
    public boolean hasSelectedMap() {
        return !(this.map.getValue() instanceof NullMap);
    }

    public static Length getMaximumFloorHeight() {
        return maximumFloorHeight;
    }

    public static Length getMinimumFloorHeight() {
        return minimumFloorHeight;
    }

    /**
     * Unlike setHeight, this clamps instead of throwing: 0.5 m becomes 1 m, 70 m becomes 50 m, and
     * 3 m is returned unchanged.
     */
    public Length clampFloorHeight(Length floorHeight) {
        if(floorHeight.isBelow(getMinimumFloorHeight())) {
            return getMinimumFloorHeight();
        }else if(floorHeight.isAbove(getMaximumFloorHeight())) {
            return getMaximumFloorHeight();
        }
        return floorHeight;
    }
}
