/*
 * Models a building as an ordered stack of floors, where the floor at index 0 sits at altitude
 * zero and each later floor rests on the one before it. The name and the floor list are held in
 * undoable wrappers owned by this entity. Positional lookups feed the neighbourhood queries, which
 * relate a map to the maps of nearby floors, and the same floor order drives the altitude sum.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableList;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.UnknownLength;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Building extends ContextAwareBaseEntity<Building> {

    private final UndoableProperty<Building, String> name;
    private final UndoableList<Building, Floor> floors;

    public Building(String name) {
        this.name = new UndoableProperty<Building,String>(this, name);
        this.floors = new UndoableList<Building,Floor>(this);
    }

    public String getName() {
        return this.name.getValue();
    }

    public void setName(String newName) {
        this.name.setValue(newName);
    }

    /**
     * The unmodifiable view makes the iterator's remove throw, so floors change only through the
     * add and remove methods below.
     */
    public Iterator<Floor> getFloors() {
        return Collections.unmodifiableList(this.floors).iterator();
    }

    public Floor getFloor(int index) {
        return this.floors.get(index);
    }

    /**
     * Collects floors from index-range to index+range, lowest first, and skips positions outside
     * the building; for index 0 and range 1 in a three-floor building this yields floors 0 and 1.
     * A negative range yields an empty list.
     */
    private List<Floor> getNeighbouringFloors(int index, int range) {
        ArrayList<Floor> floors = new ArrayList<Floor>();
        for (int i = -range; i <= range; i++) {
            considerAdding(floors, index + i);
        }
        return floors;
    }

    /**
     * Finds the floor's position by equals, and the result includes the floor itself; throws if no
     * floor matches.
     */
    public List<Floor> getNeighbouringFloors(Floor floor, int range) {
        for (int i=0; i<this.floors.size(); i++) {
            if (this.floors.get(i).equals(floor)) {
                return getNeighbouringFloors(i, range);
            }
        }
        throw new IllegalArgumentException("floor not in building");
    }

    /**
     * A map on no floor comes back alone; otherwise the maps of all neighbouring floors are
     * returned without the hasSelectedMap filter that getAllMaps applies.
     */
    public List<Map> getNeighbouringMaps(Map map, int range) {
        List<Map> results = new ArrayList<Map>();
        Floor currentFloor = getFloorWithMap(map);
        if (currentFloor == null) {
            // no maps above or below.
            results.add(map);
        }
        else {
            for (Floor floor : getNeighbouringFloors(currentFloor, range)) {
                results.add(floor.getMap());
            }
        }
        return results;
    }

    private void considerAdding(ArrayList<Floor> floors, int i) {
        if (i < 0 || i >= getNumberOfFloors()) {
            // out of range
            return;
        }
        Floor floor = this.floors.get(i);
        floors.add(floor);
    }

    public int indexOfFloor(Floor floor) {
        return this.floors.indexOf(floor);
    }

    public int getNumberOfFloors() {
        return this.floors.size();
    }

    /**
     * Sums height plus thickness of every floor below the given one, and an UnknownLength height
     * borrows the last known height below it, or 2.5 m if none is known yet. With heights 3 m then
     * unknown and thickness 0.5 m, the third floor sits at 3.5 + 3 + 0.5 = 7 m.
     */
    public Length getAltitudeForFloor(Floor floor) {
        Length altitude = Length.metres(0);
        Length defaultFloorHeight = Length.metres(Floor.DEFAULT_HEIGHT.toMetres());

        Iterator<Floor> floors = this.floors.iterator();
        while (floors.hasNext()) {
            Floor f = floors.next();
            Length floorHeight = f.getHeight();
            
            if (floorHeight instanceof UnknownLength) {
                floorHeight = defaultFloorHeight;
            } else {
                defaultFloorHeight = floorHeight;
            }
            if (f.equals(floor)) {
                return altitude;
            }
            altitude = altitude.plus(floorHeight).plus(f.getFloorThickness());
        }
        throw new IllegalArgumentException("floor not in building");
    }

    Floor newFloor() {
        Floor newFloor = new Floor(this);
        addFloor(newFloor);
        return newFloor;
    }

    Floor newFloor(int addIndex) {
        Floor floor = new Floor(this);
        addFloor(addIndex, floor);
        return floor;
    }

    @Deprecated
    public void addFloor(Floor floor) {
        // Rejects a floor that is already present, so this method never adds the same floor twice.
        if (this.floors.contains(floor)) {
            throw new IllegalArgumentException("Floor already in building");
        }
        this.floors.add(floor);
    }

    @Deprecated
    public void addFloor(int addIndex, Floor addedFloor) {
        // Inserts at the given position, shifting later floors up and so raising their altitudes.
        this.floors.add(addIndex, addedFloor);
    }

    @Deprecated
    public void removeFloorInternal(Floor floor) {
        boolean removed = this.floors.remove(floor);
        if (removed != true) {
            throw new IllegalArgumentException("Floor does not exist in the building");
        }
    }

    /**
     * Returns the first floor whose map equals the given one, or null when none does; containsMap
     * and getNeighbouringMaps rely on that null.
     */
    public Floor getFloorWithMap(Map map) {
        for (Floor floor : this.floors) {
            if (floor.getMap().equals(map)) {
                return floor;
            }
        }
        return null;
    }

    public boolean containsMap(Map map) {
        return getFloorWithMap(map) != null;
    }

    public List<Map> getAllMaps() {
        ArrayList<Map> maps = new ArrayList<Map>();
        for (Floor floor : Elements.of(getFloors())) {
            if (floor.hasSelectedMap()) {
                maps.add(floor.getMap());
            }
        }
        return maps;
    }

    /**
     * NullBuilding overrides this to return true; the repository uses it to tell a real match from
     * its no-building result.
     */
    public boolean isNull() {
        return false;
    }

}
