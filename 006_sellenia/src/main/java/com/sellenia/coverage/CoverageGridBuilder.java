/*
 * Sizes a sampling grid from a map's pixel scale and dimensions, or from the request when there is
 * no map. fillGrid then writes slot values into the grid index and adds the traced regions of each
 * range to the caller's AWT areas. The cell size follows owner.scale in meters. Counts are shrunk
 * when a side reaches the square-root limit, and reallocated when their product passes the sample
 * limit, which also rewrites owner.scale. fillGrid chooses among the dominant range per cell, a
 * per-cell slot lookup, or adding each slot's bounds weighted by its area.
 */
package com.sellenia.coverage;

import com.sellenia.routing.ZoneLocation;
import com.sellenia.routing.RailLocation2;
import com.sellenia.routing.TaggedMapPoint;

import com.sellenia.routing.ModelParameters;
import com.sellenia.geometry.Point;
import com.sellenia.modelservice.Map;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.Range;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a coverage grid for one map and traces the areas of each value range
 * from the slot values.
 */
class CoverageGridBuilder {


    ModelParameters request = null;
    Map map = null;

    CoverageGrid grid;
    GridIndex gridIndex;
    AreaCollector areaCollector;

    /**
     * The owner supplies the scale and the area cache, and through its own owner the topology and
     * models; computeGrid may write owner.scale back.
     */
    final RangeAreaVisualization owner;
    
    
    public CoverageGridBuilder(RangeAreaVisualization owner, ModelParameters request) {
        this.owner = owner;
        this.request = request;
        initializeGrid();
    }


    public CoverageGridBuilder(RangeAreaVisualization owner, ModelParameters request, Map map) {
        this.owner = owner;
        this.request = request;
        this.map = map;
        initializeGrid();
    }


    public void initializeGrid() {
        
        // A non-positive scale becomes 5.0 meters per cell, stored on the owner, so later builders
        // see it too.
        if (owner.scale <= 0) {
            owner.scale = 5.0;
        }
        
        // Without a map, the request's scale, limit and weight serve as pixels per meter, width
        // and height.
        if (map == null) {
            computeGrid(request.getScale(), request.getLimit(), request.getWeight());
        } 
        else {
            computeGrid(map.getPixelsPerMeter(), map.getWidth(), map.getHeight());
        }
        
    }

    
    public void computeGrid(double pixelsPerMeter, double width, double height) {
        
        double mapWidth = width / pixelsPerMeter;
        double mapHeight = height / pixelsPerMeter;

        // This is the cell size in pixels: scale 5 at 10 pixels per meter gives 50, so a 1000 by
        // 600 map yields 20 columns and 12 rows.
        double resolution = owner.scale * pixelsPerMeter;

        // Limit the number of columns and rows when using a small scale
        double columnCount = Math.ceil(width / resolution);
        double rowCount = Math.ceil(height / resolution);
        int limit = GeometryAreaConverter.sqrtLimit;

        // Columns shrink by 10% per step until they are below the limit, and rows shrink by the
        // same number of steps to keep the proportion; rows are then checked the same way. With
        // limit 100, 120 columns shrink to 108 and then 97, and 60 rows become 48.
        if (columnCount >= limit || rowCount >= limit) {
    
            int counter = 0;
            double squareLimit = 0.9;
    
            while (columnCount >= limit) {
                columnCount = (int) (squareLimit * columnCount);
                counter++;
            }
    
            rowCount = (int) (Math.pow(squareLimit, counter) * rowCount);
            // Truncation can reach zero, and a grid needs at least one row.
            if (rowCount == 0) {
                rowCount = 1;
            }
    
            counter = 0;
            while (rowCount >= limit) {
                rowCount = (int) (squareLimit * rowCount);
                counter++;
            }
            
            if (counter > 0) {
    
                columnCount = (int) (Math.pow(squareLimit, counter) * columnCount);
                if (columnCount == 0) {
                    columnCount = 1;
                }
            }
        }

        int column_count = (int) columnCount;
        int row_count = (int) rowCount;

        if (column_count * row_count > GeometryAreaConverter.sampleLimit) {
            
            if (GeometryAreaConverter.log.isDebugEnabled()) {
                GeometryAreaConverter.log.warn("SmoothOverviewVisualizer declares"
                        + " that the maximum number of grid"
                        + " elements is exceeded"
                        + " and forced reduction is carried out");
            }
            
            // split the sample limit between columns and rows in their current proportion
            double columnShare = column_count / ((double) column_count + row_count);
            // With 300 columns, 100 rows and a sample limit of 10000, the column share is 0.75,
            // rows become sqrt(3333.3) = 57 and columns become 10000 / 57 = 175.
            row_count = (int) Math.sqrt(GeometryAreaConverter.sampleLimit * (1.0 - columnShare) / columnShare);
            column_count = GeometryAreaConverter.sampleLimit / row_count;

            // The scale becomes meters per column, so 100 meters over 175 columns gives about
            // 0.571.
            owner.scale = mapWidth / column_count;
            
        }

        // center the grid in the available space
        double x = (mapWidth - (double) column_count * owner.scale) * pixelsPerMeter / 2;
        // The leftover space is split on both sides: a 103 meter width with 20 columns of 5 meters
        // at 10 pixels per meter gives an offset of 15 pixels. The offset is negative when the
        // grid is larger than the map.
        double y = (mapHeight - (double) row_count * owner.scale) * pixelsPerMeter / 2;
        Point gridMin = new Point(x, y);
        // Each side has one more point than cells, so every cell is bordered by points.
        grid = new CoverageGrid(gridMin, column_count + 1, row_count + 1, owner.scale
                * pixelsPerMeter);

        gridIndex = new GridIndex(grid);
        areaCollector = new AreaCollector(grid);
    }

    
    @SuppressWarnings("unchecked")
    public void fillGrid(Range[] ranges, Area[] areas, CoverageValues data,
            boolean useFuzziness, boolean singlePointsToGrid) {
        
        // The slot count always comes from the request's index, even when a map is given; only the
        // scale and display ID switch to the map.
        int mapSlotCount = owner.owner.topology.getMapSlotCount(request.getIndex());
        double ppm = map != null ? map.getPixelsPerMeter() : request.getScale();
        long displayID = map != null ? map.getId() : request.getDuration();

        double ppmSquared = ppm * ppm;
        
        // Resetting clears values from an earlier call, so each fill starts empty.
        gridIndex.reset();

        if (useFuzziness && singlePointsToGrid) {
        
            // find the dominant (range) index for each grid point and use that
    
            int gridPointCount = gridIndex.getCellCount();
    
            // The table has one row per grid cell and one column per range, and counts how many
            // slots of each range fall in a cell.
            double[][] frequencies = new double[gridPointCount][ranges.length];
    
            CoordinateSystemManager csRegister = owner.areaCache.getCoordinateSystem();

            HashMap gridPoints = new HashMap();
    
            for (int i = 0; i < mapSlotCount; i++) {
                
                Slot slot = owner.owner.topology.getNthMapSlot(request.getIndex(), i);
                TaggedMapPoint loc1 = slot.getMapPoint();
                
                csRegister.getFloorPoint(displayID, loc1.getX(), loc1.getY(), 0);
                MapPoint newMapPoint = csRegister.getMapPoint(displayID, request.getIndex(), loc1.getX(), loc1.getY(), 0);
                TaggedMapPoint loc2 = new TaggedMapPoint(newMapPoint, request.getIndex());
    
                double value = data.getValue(slot.getID());
                
                if (Double.isNaN(value)) {
                    continue;
                }
                
                int rangeIndex = owner.findRangeIndex(ranges, value);
                
                // A negative index means the value lies in no range, so the slot is skipped.
                if (rangeIndex < 0) {
                    continue;
                }
    
                int index = gridIndex.indexOf(loc2.getX(), loc2.getY());

                // Keyed by cell index, this keeps the location of the last slot that fell in each
                // cell; the put also happens for a negative index.
                gridPoints.put(index, loc2);
                
                if (index >= 0) {
                    frequencies[index][rangeIndex]++;
                }
            }
    
            for (int i = 0; i < frequencies.length; i++) {

                int bestIndex = -1;
                double score = 0;
    
                for (int j = 0; j < frequencies[i].length; j++) {
                    // Only a strictly higher count replaces the best, so ties keep the lower
                    // range: counts [2, 3, 3] pick index 1.
                    if (frequencies[i][j] > 0 && score < frequencies[i][j]) {
                        bestIndex = j;
                        score = frequencies[i][j];
                    }
                }
    
                if (bestIndex >= 0) {
    
                    // The cell gets its range's center, not a slot value, placed at the stored
                    // slot location with weight 1.
                    double rangeCenter = owner.rangeCenter(ranges, bestIndex);
                    
                    TaggedMapPoint loc3 = (TaggedMapPoint) gridPoints.get(i);
                    
                    if (loc3 != null) {
                        gridIndex.setValue(loc3.getX(), loc3.getY(), rangeCenter, 1);
                    }
                }
            }
        } 
        else if (useFuzziness && !singlePointsToGrid) {
            
            for (int x = 0; x < gridIndex.getColumnCount(); x++) {
                for (int y = 0; y < gridIndex.getRowCount(); y++) {

                    Point center = gridIndex.getCellCenter(x, y);

                    FloorPoint location1 = 
                        owner.areaCache.getCoordinateSystem()
                            .getFloorPoint(displayID, center.getX(), center.getY(), 0);
                    
                    MapPoint location2 = new MapPoint(
                            location1.getFloorId(), location1.getX(), location1.getY());

                    int slotID = -1;

                    ZoneLocation zone = owner.owner.railModel.createModel(location2, owner.owner.zoneSlots);
                    // A valid zone slot takes precedence, and the rail model is tried only
                    // otherwise; cells found in neither keep no value.
                    if (zone != null && owner.owner.zoneSlots.isValid()) {
                        slotID = owner.owner.topology.getZoneSlotID(zone);
                    }
                    else {
                        RailLocation2 rail = owner.owner.ownerModel.resolve(location2, owner.owner.railSlots);
                        if (rail != null && owner.owner.railSlots.isValid()) {
                            slotID = owner.owner.topology.getRailSlotID(rail);
                        }
                    }
                    
                    if (slotID >= 0) {
                        
                        double value = data.getValue(slotID);
                        
                        if (Double.isNaN(value) == false) {
                            gridIndex.setValue(x, y, value, 1);
                        }
                    }
                }
            }
        } 
        else {
            for (int i = 0; i < mapSlotCount; i++) {

                Slot slot = owner.owner.topology.getNthMapSlot(request.getIndex(), i);

                slot.getMapPoint();

                double value = data.getValue(slot.getID());
                
                if (owner.areaCache.getSlotArea(slot, displayID) == null
                        || Double.isNaN(value)) {
                    continue;
                }

                // Ranges are checked from the top. A value on a lower bound moves up 0.001 and
                // stops. A value on an upper bound moves down for the highest range and up
                // otherwise. With ranges [0, 10] and [10, 20], 10 becomes 10.001 and 20 becomes
                // 19.999.
                for (int j = ranges.length - 1; j >= 0; j--) {
                    
                    double lowerRangeLimit = ranges[j].getLowerBound();
                    double upperRangeLimit = ranges[j].getUpperBound();
    
                    if (value == lowerRangeLimit) {
                        value += 0.001;
                        break;
                    }
                    
                    if (value == upperRangeLimit) {
                        if (j == ranges.length - 1) {
                            // keep the value inside the highest range
                            value -= 0.001;
                        }
                        else {
                            value += 0.001;
                        }
                    }
                }
    
                SlotBounds bounds = owner.areaCache.getSlotBounds(slot, displayID);
                
                // Multiplying the slot's area by pixels per meter squared gives pixels: 4 at 10
                // pixels per meter gives 400.
                double slotAreaPixels = slot.getArea()*ppmSquared;
                
                gridIndex.addArea(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(),
                        bounds.getMaxY(), value, slotAreaPixels, useFuzziness);
            }
        }

        // Tracing must follow the fill, because getAreas reads what the trace found.
        areaCollector.trace(gridIndex);
        
        // Each areas[i] must already exist; regions found for range i are added to it, joining
        // whatever it held before.
        for (int i = ranges.length - 1; i >= 0; i--) {
            
            double lowerRangeLimit = ranges[i].getLowerBound();
            double upperRangeLimit = ranges[i].getUpperBound();
    
            List topology = areaCollector.getAreas(lowerRangeLimit, upperRangeLimit, useFuzziness);
            
            Iterator t = topology.iterator();
            while (t.hasNext()) {
                
                com.sellenia.geometry.Area area = (com.sellenia.geometry.Area) t.next();
                // The grid's own area type is converted into a java.awt area through the owner's
                // owner.
                Area awtArea = owner.owner.toAwtArea(area);
                
                areas[i].add(awtArea);
            }
        }
    }





}
