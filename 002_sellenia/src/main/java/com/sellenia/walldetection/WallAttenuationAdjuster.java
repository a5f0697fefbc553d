/*
 * Precomputes, for each map, a grid of weights that rise near walls and attenuation areas inside
 * the deployment areas, then places a target at a weighted average over that grid. initialize must
 * run first: it indexes materials and wall link points by id, validates walls and areas, groups
 * them by map, and fills weightsByMap and floorOrigins. findPosition then reads those grids for
 * one floor. It starts at each deployment polygon's centroid and widens square rings of cells
 * until a ring holds no cell inside the polygon. setOutput must come before initialize for the
 * per-map weight files to be written.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.geometry2d.builder.LinearRing2DBuilder;
import com.sellenia.geometry2d.util.AveragePoint2D;
import com.sellenia.geometry2d.util.PolygonUtils2D;
import com.sellenia.math.CompactHistogram;
import com.sellenia.math.series.Average;
import com.sellenia.math.series.MaximumCalculator;
import com.sellenia.modelservice.AttenuationArea;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Point;
import com.sellenia.modelservice.Wall;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.Counter;
import com.sellenia.util.Flag;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.util.collections.IntPair;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WallAttenuationAdjuster<AdjustementTarget> implements AdjustmentStrategy<AdjustementTarget> {

    private static Logger logger = Logger.getLogger("com.sellenia.planning.wall");

	/**
	 * Material id to material; walls and areas whose material id is missing here are rejected, so
	 * later materials.get calls on them find an entry.
	 */
	private HashMap<Long, Material> materials;
    /**
     * Link point id to link point; null items from the service are skipped, so a present key
     * always maps to a non-null point.
     */
    private HashMap<Long, LinkPoint> linkPoints;
    /**
     * Valid walls whose two endpoints share a map id, grouped under that id; walls spanning two
     * maps are left out of scoring.
     */
    private HashMap<Long, List<Wall>> wallsByMap;
    /**
     * Valid attenuation areas grouped by the map id of their area.
     */
    private HashMap<Long, List<AttenuationArea>> areasByMap;
    /**
     * Wall id to the segment between its endpoints' x and y.
     */
    private HashMap<Long, Edge2D> wallEdges;
    /**
     * Lower-left corner of each map's bounding rectangle; cell (i, j) lies at this origin plus (i,
     * j) times gridStep.
     */
    private HashMap<Long, Point2D> floorOrigins;
    /**
     * Per map, the stored grid cells keyed by their (i, j) index; cells far from every deployment
     * area are absent.
     */
    private HashMap<Long, Map<IntPair, WeightedLocation>> weightsByMap;

    /**
     * Used only by isEdgeInsideArea during wall validation; findPosition uses its own parameter of
     * the same name instead.
     */
    private ApDeploymentAreas deploymentAreas;
    private PrintStreamPool output;

    /**
     * Grid spacing in map coordinates. It must not change after initialize, since weightAt turns
     * coordinates into indices with the current value. With step 1 and origin (10, 20), point
     * (13.4, 21.6) gives cell (3, 2), but with step 0.5 it would give (7, 3).
     */
    public double gridStep = 1;

    @Override
    public void setOutput(PrintStreamPool output) {
        this.output = output;
    }

    @Override
    public void initialize(MapModelInfo mapModelInfo, ApDeploymentAreas deploymentAreas, EnvironmentStructureService structureService, CoordinateSystemManager coordinateSystemManager) {
        this.deploymentAreas = deploymentAreas;

        // Materials and then link points are loaded before the walls, because isValidWall looks
        // each wall's material and endpoints up in these maps.
        materials = new HashMap<Long, Material>();
		@SuppressWarnings("unchecked")
		Iterator<Material> materialIter = structureService.allMaterials();
        while (materialIter.hasNext()) {
            Material material = materialIter.next();
            materials.put(material.getID(), material);
        }
        
        linkPoints = new HashMap<Long, LinkPoint>();
		@SuppressWarnings("unchecked")
		Iterator<LinkPoint> linkPointIter = structureService.allWallLinkPoints();
        while (linkPointIter.hasNext()) {
            LinkPoint point = linkPointIter.next();
            if (point != null) {
                linkPoints.put(point.getId(), point);
            }
        }
        
        wallEdges = new HashMap<Long, Edge2D>();
        
        CompactHistogram histogram = new CompactHistogram();
        CompactHistogram widthWeightedHistogram = new CompactHistogram();
        Map<Long, Double> materialLengths = new HashMap<Long, Double>();
        wallsByMap = new HashMap<Long, List<Wall>>();
        areasByMap = new HashMap<Long, List<AttenuationArea>>();
        floorOrigins = new HashMap<Long, Point2D>();
        
		@SuppressWarnings("unchecked")
		Iterator<Wall> wallIter = structureService.allWalls();
        while (wallIter.hasNext()) {
            Wall wall = wallIter.next();

            // A rejected wall is dropped entirely: it gets no edge, no map grouping and no
            // histogram entry.
            if (!isValidWall(wall)) {
                continue;
            }
            
            long materialId = wall.getWallMaterialID();
            double factor = materials.get(materialId).getAttenuationFactor();
            // Only these tallies skip a NaN factor; such a wall is still grouped and given an edge
            // below.
            if (!Double.isNaN(factor)) {
                histogram.addDouble(factor, 1);
                widthWeightedHistogram.addDouble(factor * wall.getWidth(), 1);
                
                Double currentLenth = materialLengths.get(materialId);
                // Both endpoints are present here because isValidWall checked them.
                double wallLength = linkPoints.get(wall.getLinkPoint1ID()).distance(linkPoints.get(wall.getLinkPoint2ID()));
                if (currentLenth == null) {
                    currentLenth = 0.0;
                }
                double wallArea = wall.getWidth() * wallLength;
                double newLength = currentLenth + wallArea;
                materialLengths.put(materialId, newLength);
            }
            LinkPoint plug1 = linkPoints.get(wall.getLinkPoint1ID());
            LinkPoint plug2 = linkPoints.get(wall.getLinkPoint2ID());
            if (plug1 != null && plug2 != null) {
                if (plug1.getMapId() == plug2.getMapId()) {
                    // Only walls whose both ends are on the same map are grouped per map.
                    List<Wall> mapWalls = wallsByMap.get(plug1.getMapId());
                    if (mapWalls == null) {
                        mapWalls = new ArrayList<Wall>();
                        wallsByMap.put(plug1.getMapId(), mapWalls);
                    }
                    mapWalls.add(wall);
                }
                
                // The edge is stored even when the endpoints lie on different maps, though only
                // walls grouped per map are scored.
                Point2D point1 = new Point2D(plug1.getX(), plug1.getY());
                Point2D point2 = new Point2D(plug2.getX(), plug2.getY());
                Edge2D edge2D = new Edge2D(point1, point2);
                wallEdges.put(wall.getID(), edge2D);
            }
        }
        
		@SuppressWarnings("unchecked")
		Iterator<AttenuationArea> areaIter = structureService.allAttenuationAreas();
		while (areaIter.hasNext()) {
            AttenuationArea area = areaIter.next();
            if (!isValidArea(area)) {
                continue;
            }
            long mapId = area.getArea().getMapId();
            List<AttenuationArea> mapAreas = areasByMap.get(mapId);
            if (mapAreas == null) {
                mapAreas = new ArrayList<AttenuationArea>();
                areasByMap.put(mapId, mapAreas);
            }
            mapAreas.add(area);
        }
        
        weightsByMap = new HashMap<Long, Map<IntPair, WeightedLocation>>();
        for (int mapIndex = 0; mapIndex < mapModelInfo.getMapCount(); mapIndex++) {
            long mapId = mapModelInfo.getNthMapId(mapIndex);
            // If the floor has no deployment areas, every cell fails the inside test below, this
            // map stays empty and findPosition finds no cells on it.
            List<MultiPolygon2D> mapAreas = deploymentAreas.getAreasForFloor(mapId );
            Map<IntPair, WeightedLocation> map = new HashMap<IntPair, WeightedLocation>();
            weightsByMap.put(mapId, map);
            // Bounds are the outline of this map's image in metres.
            Polygon2D bounds = MapBounds.mapBoundingPolygonMeters(mapModelInfo, mapId);
            // maxX and maxY below are the rectangle's width and height, not absolute coordinates;
            // the grid is laid out relative to origin.
            Rectangle2D boundingRectangle = bounds.getBounds2D();
            Point2D origin = boundingRectangle.getLowerLeftCorner();
            double maxX = boundingRectangle.getWidth();
            double maxY = boundingRectangle.getHeight();
            floorOrigins.put(mapId, origin);
            int i0 = 0;
            int j0 = 0;
            
            PrintStream wallWriter = null;
            PrintStream rtlsWriter = null;
            if (output != null) {
                wallWriter = output.getOutput("area-weight-" + mapModelInfo.getMapName(mapId));
                rtlsWriter = output.getOutput("area-rtls-weight-" + mapModelInfo.getMapName(mapId));
            }

            // Truncation drops a partial last step: a width of 25.7 with step 1 gives i from 0 to
            // 24, so the last column sits 24 past the origin.
            int maxI = (int) (maxX / gridStep);
            int maxJ = (int) (maxY / gridStep);
            MaximumCalculator maximumCalculator = new MaximumCalculator();
            for (int j = j0; j < maxJ; j++) {
                for (int i = i0; i < maxI; i++) {
                    double x = i * gridStep + origin.getX();
                    double y = j * gridStep + origin.getY();
                    
                    // Only cells whose two indices are both even get a computed weight; all others
                    // keep NaN until the neighbour fill below. With step 1, cell (2, 4) is
                    // computed and (3, 4) is filled.
                    boolean rtls = (i % 2 == 0) && (j % 2 == 0);
                    
                    IntPair key = new IntPair(i, j);
                    Point2D location = new Point2D(x,y);
                    // Keep only points inside the deployment areas or within one grid step of them.
                    boolean inside = false;
                    boolean edge = false;
                    double bestDistance = Double.MAX_VALUE;
                    // A distance under 1e-06 to an area's nearest point counts as inside and ends
                    // the search; otherwise any area closer than gridStep marks the cell as an
                    // edge cell.
                    for (MultiPolygon2D area : mapAreas) {
                        double distance = location.distance(area.getNearestPoint(location));
                        if (distance < 1e-06) {
                            inside = true;
                            edge = false;
                            area.distanceToEdge(location);
                            break;
                        }
                        if (distance < gridStep) {
                            edge = true;
                            if (distance < bestDistance) {
                                bestDistance = distance;
                            }
                        }
                    }
                    
                    // Skipped cells are never stored, so weightAt returns null for them and both
                    // the fill and findPosition pass over them.
                    if (!inside && !edge) {
                        continue;
                    }

                    double weight = Double.NaN;
                    if (rtls) {
                        // The base of 1.0 gives a cell with no nearby walls or areas a weight of 1
                        // before normalisation.
                        weight = 1.0;
                        
                        List<Wall> walls = wallsByMap.get(mapId);
                        if (walls != null && !walls.isEmpty()) {
                            for (Wall wall : walls) {
                                // wallEdges always has this wall's edge, as wallsByMap and
                                // wallEdges are filled under the same endpoint check.
                                double wallWeight = wallAttenuation(wall, location, wallEdges.get(wall.getID()));
                                weight += wallWeight;
                            }
                        }

                        List<AttenuationArea> areas = areasByMap.get(mapId);
                        if (areas != null && !areas.isEmpty()) {
                            for (AttenuationArea area : areas) {
                                double areaWeight = areaAttenuation(area, location);
                                weight += areaWeight;
                            }
                        }

                        // Only computed cells feed the maximum used to normalise every cell below.
                        maximumCalculator.update(weight);
                    }
                    WeightedLocation weightCapsule = new WeightedLocation(location, weight);
                    map.put(key, weightCapsule);
                }

            }
           
            // Fills NaN cells from their computed neighbours first, then divides by the maximum,
            // for example 1.0 / 4.0 = 0.25. A result that is NaN or below 0.1 becomes 0.1, so each
            // stored cell ends with a weight of at least 0.1.
            Map<IntPair, Double> filledWeights = new HashMap<IntPair, Double>();
            // Fills are gathered first and written back afterwards, so each NaN cell averages only
            // originally computed neighbours, never one filled earlier in the same pass.
            for (Map.Entry<IntPair, WeightedLocation> cell : map.entrySet()) {
                if (Double.isNaN(cell.getValue().weight)) {
                    filledWeights.put(cell.getKey(), averageNeighbourWeight(cell.getValue(), map, origin));
                }
            }
            for (Map.Entry<IntPair, Double> filled : filledWeights.entrySet()) {
                map.get(filled.getKey()).weight = filled.getValue();
            }
            for (WeightedLocation weightCapsule : map.values()) {
                // A weight of 0.3 with a maximum of 4.0 ends as 0.075 and is then raised to 0.1.
                weightCapsule.divideWeight(maximumCalculator.getValue());
                if (Double.isNaN(weightCapsule.getWeight()) || weightCapsule.getWeight() < 0.1) {
                    weightCapsule.weight = 0.1;
                }
                // Each line holds x, y and the final weight, tab separated; nothing is written
                // unless setOutput supplied a pool before initialize.
                if (wallWriter != null && rtlsWriter != null) {
                    double grey = weightCapsule.getWeight();
                    
                    wallWriter.println(weightCapsule.location.getX() + "\t" + weightCapsule.location.getY() + "\t" + grey);
                }
            }
        }
    }

    /**
     * Finds the eight surrounding cells by coordinate and averages those that exist with a non-NaN
     * weight. With step 1, cell (3, 4) reaches only computed cells (2, 4) and (4, 4), while (3, 3)
     * reaches the four corners (2, 2), (4, 2), (2, 4) and (4, 4).
     */
    private double averageNeighbourWeight(WeightedLocation weightCapsule, Map<IntPair, WeightedLocation> map, Point2D origin) {
        Average average = new Average();
        for (int j = -1; j <= 1; j++) {
            for (int i = -1; i <= 1; i++) {
                if (i == 0 && j == 0) {
                    continue;
                }
                WeightedLocation neighbour = weightAt(weightCapsule.location.getX() + i*gridStep, weightCapsule.location.getY()+j*gridStep, map, origin);
                if (neighbour !=null && !Double.isNaN(neighbour.weight)) {
                    average.update(neighbour.weight);
                }
            }
        }
        return average.getAverage();
    }

    /**
     * Returns zero beyond a distance of 10 from the nearest point of the segment. Otherwise it
     * multiplies the material factor, the wall width, a Gaussian exp(-(d/2)^2) of that distance
     * and a Gaussian of the angle between the wall direction and the vector to that point. For
     * example, factor 3, width 0.2, distance 2 and a perpendicular view give 3 × 0.2 × 0.368 × 1 ≈
     * 0.22.
     */
    private double wallAttenuation(Wall wall, Point2D location, Edge2D edge2D) {
        Point2D vertex = Edge2D.nearestPoint(location, edge2D.getBegin(), edge2D.getEnd());
        double distanceToWall = location.distance(vertex);
        if (distanceToWall > 10) {
            return 0;
        }

        Point2D vectorToWall = location.getVectorTo(vertex);
        double angle = edge2D.getVector().getAngle(vectorToWall);
        double degrees = Math.toDegrees(angle);
        // The angle term is centred at 90 degrees with width 20: at 110 degrees it is
        // exp(-400/400) ≈ 0.37. Beyond the segment ends the nearest point is an endpoint, so the
        // angle moves away from 90 and the term shrinks.
        double shufflersFactor = degrees - 90.0;
        final double shuffleFilter = 20.0;
        
        // From here on, angle holds this 0 to 1 weight, not radians.
        angle = Math.exp(-shufflersFactor*shufflersFactor/(shuffleFilter*shuffleFilter));
        
        double materialAttenuation = materials.get(wall.getWallMaterialID()).getAttenuationFactor();
        // Attenuation falls off with a Gaussian of the distance and is weighted by the angle to the wall.

        double value = materialAttenuation * wall.getWidth() * Math.exp(-(distanceToWall / 2) * (distanceToWall / 2)) * angle;
        // A NaN, infinite or non-positive product adds nothing, so it cannot turn the cell weight
        // into NaN.
        if (!Double.isFinite(value) || value <= 0.0) {
            return 0.0;
        }
        return value;
    }
    
    /**
     * Uses distance 0 inside the polygon and the nearest-point distance outside, and returns zero
     * beyond 10. Otherwise it multiplies the material factor by the square root of the polygon's
     * area and the same Gaussian exp(-(d/2)^2). For example, factor 2, area 16 and a point inside
     * give 2 × 4 × 1 = 8.
     */
    private double areaAttenuation(AttenuationArea area, Point2D location) {
        try {
            Polygon2D polygon2D = toPolygon(area.getArea().getPolygon());
            double distanceToArea;
            if (polygon2D.contains(location)) {
                distanceToArea = 0.0;
            } else {
                distanceToArea = location.distance(polygon2D.getNearestPoint(location));
            }
            
            if (distanceToArea > 10) {
                return 0;
            }
            
            double materialAttenuation = materials.get(area.getMaterialID()).getAttenuationFactor();
            double surfaceArea = polygon2D.getArea();
            // A NaN polygon area falls back to its bounding rectangle's area.
            if (Double.isNaN(surfaceArea)) {
                surfaceArea = polygon2D.getBounds2D().getArea();
            }
            
            
            double value = materialAttenuation * Math.sqrt(surfaceArea) * Math.exp(-(distanceToArea / 2) * (distanceToArea / 2));
            if (!Double.isFinite(value) || value <= 0.0) {
                return 0.0;
            }
            return value;
        } catch (IllegalArgumentException e) {
            // A polygon that fails to build throws IllegalArgumentException, and the area then
            // adds nothing for this cell.
            return 0.0;
        }
        
    }

    /**
     * Builds a ring from the points in their stored order; it is rebuilt for every cell that
     * areaAttenuation scores.
     */
    private Polygon2D toPolygon(Point[] polygon) throws IllegalArgumentException {
        LinearRing2DBuilder builder = new LinearRing2DBuilder();
        for (Point point : polygon) {
            builder.add(point.getX(), point.getY());
        }
        return Polygon2D.create(builder.build());
    }

    private WeightedLocation weightAt(double x, double y, Map<IntPair, WeightedLocation> map, Point2D origin) {
        // Rounds to the nearest grid point, so a coordinate just below a grid line still finds
        // that cell.
        int i = (int) Math.round((x - origin.getX()) / gridStep);
        int j = (int) Math.round((y - origin.getY()) / gridStep);
        // Null when no cell was stored at that index, either outside the grid or too far from any
        // deployment area.
        return map.get(new IntPair(i, j));
    }

    /**
     * Accepts the segment only if the midpoints of copies shifted 0.5 to each side both lie in a
     * deployment area of the map. A wall along the outer boundary of the areas, with one side
     * outside, is therefore rejected.
     */
    private boolean isEdgeInsideArea(long mapId, final Point2D point1, final Point2D point2) {
        Edge2D edge2D = new Edge2D(point1, point2);
        Edge2D side1 = edge2D.moveSideways(0.5);
        Point2D unit1 = side1.getMiddle();
        if (!deploymentAreas.isInsideArea(mapId, unit1.getX(), unit1.getY())) {
            return false;
        }
        Edge2D side2 = edge2D.moveSideways(-0.5);
        Point2D unit2 = side2.getMiddle();
        if (!deploymentAreas.isInsideArea(mapId, unit2.getX(), unit2.getY())) {
            return false;
        }
        return true;
    }

    /**
     * Runs its checks in order and logs a warning for the first failure: material, endpoint ids,
     * their presence, finite length and width, then the two-sided deployment check on the first
     * endpoint's map.
     */
    private boolean isValidWall(Wall wall) {
        if (wall.getWallMaterialID() < 0) {
            logger.warn("Wall material ID unknown:" + wall.getWallMaterialID() + ". " + describeWall(wall));
            return false;
        }
        if (!materials.containsKey(wall.getWallMaterialID())) {
            logger.warn("Wall material ID does not refer to existing material:" + wall.getWallMaterialID() + ". " + describeWall(wall));
            return false;
        }
        if (wall.getLinkPoint1ID() < 0) {
            logger.warn("Wall endpoint unknown:" + wall.getLinkPoint1ID() + ". " + describeWall(wall));
            return false;
        }
        if (wall.getLinkPoint2ID() < 0) {
            logger.warn("Wall endpoint unknown:" + wall.getLinkPoint2ID() + ". " + describeWall(wall));
            return false;
        }
        if (!linkPoints.containsKey(wall.getLinkPoint1ID())) {
            logger.warn("No wall endpoint found to id:" + wall.getLinkPoint1ID() + ". " + describeWall(wall));
            return false;
        }
        if (!linkPoints.containsKey(wall.getLinkPoint2ID())) {
            logger.warn("No wall endpoint found to id:" + wall.getLinkPoint2ID() + ". " + describeWall(wall));
            return false;
        }
        LinkPoint point1 = linkPoints.get(wall.getLinkPoint1ID()); 
        LinkPoint point2 = linkPoints.get(wall.getLinkPoint2ID());
        double distance = point1.distance(point2);
        if (Double.isNaN(distance) || Double.isInfinite(distance)) {
            logger.warn("Wall length is not defined:" + distance + ". " + describeWall(wall));
            return false;
        }
        double width = wall.getWidth();
        if (Double.isNaN(width) || Double.isInfinite(width)) {
            logger.warn("Wall width is not defined:" + width + ". " + describeWall(wall));
            return false;
        }
        Point2D p1 = new Point2D(point1.getX(), point1.getY());
        Point2D p2 = new Point2D(point2.getX(), point2.getY());
        return isEdgeInsideArea(point1.getMapId(), p1, p2);
    }

    private String describeWall(Wall wall) {
        return "Wall id:" + wall.getID() + 
                " width:" + wall.getWidth() + 
                " materialId:" + wall.getWallMaterialID() + 
                " endpoint1ID:" + wall.getLinkPoint1ID() + 
                " endpoint2ID:" + wall.getLinkPoint2ID();
    }

    /**
     * Only the material is checked; polygon problems show up later as a zero contribution in
     * areaAttenuation.
     */
    private boolean isValidArea(AttenuationArea area) {
        if (area.getMaterialID() < 0) {
            logger.warn("AttenuationArea material ID unknown:" + area.getMaterialID() + ". " + describeArea(area));
            return false;
        }
        if (!materials.containsKey(area.getMaterialID())) {
            logger.warn("AttenuationArea material ID does not refer to existing material:" + area.getMaterialID() + ". " + describeArea(area));
            return false;
        }
        return true;
    }

    private String describeArea(AttenuationArea area) {
        return "AttenuationArea id:" + area.getID() + 
                " materialId:" + area.getMaterialID() + 
                " mapID:" + area.getArea().getMapId() +
                " polygon:" + Arrays.toString(area.getArea().getPolygon());
    }

    /**
     * Requires initialize to have built the grid for floorId.getFloorId(). One weighted average
     * spans all polygons, so the result blends the cells of every polygon before it is moved back
     * onto an area. Null or empty areas, and a run where no start cell was found, return null.
     */
    @Override
    public Point2D findPosition(final AdjustementTarget adjustable, MapFloorID floorId, List<MultiPolygon2D> deploymentAreas) {
    	try {
	        if (deploymentAreas == null || deploymentAreas.isEmpty()) {
	            return null;
	        }
	        Point2D origin = floorOrigins.get(floorId.getFloorId());
	        Map<IntPair, WeightedLocation> map = weightsByMap.get(floorId.getFloorId());
	        AveragePoint2D average = new AveragePoint2D();
	        Counter counter0 = new Counter();
	        Flag flag = new Flag();
	        for (MultiPolygon2D deploymentPolygon : deploymentAreas) {
	            if (deploymentPolygon.isEmpty()) {
	                continue;
	            }
	            Point2D point;
	            counter0.reset();
	            try {
	                // A centroid that throws or is not OK skips this polygon.
	                point = PolygonUtils2D.centroid(deploymentPolygon);
	                if (!point.isOK()) {
	                    continue;
	                }
	            } catch (IllegalArgumentException e0) {
	                continue;
	            }
	
	            // A centroid outside the polygon, as in an L shape, moves to the polygon's nearest
	            // point so the rings start on it.
	            Point2D adjustedPoint = deploymentPolygon.getNearestPoint(point);
	            if (!adjustedPoint.isAlmostSame(point, 1e-06)) {
	                point = adjustedPoint;
	            }
	
	            // Without a stored cell at the start point the polygon adds nothing, not even its
	            // ring cells.
	            WeightedLocation weightCapsule = weightAt(point.getX(), point.getY(), map, origin);
	            if (weightCapsule == null) {
	                continue;
	            }
	            average.update(point, weightCapsule.getWeight());
	            counter0.update(1);
	
	            double x0 = point.getX();
	            double y0 = point.getY();
	
	            // Iteration n visits the 8n cells on the square ring n steps out. The loop stops
	            // after the first ring with no cell inside this polygon, so parts reachable only
	            // across such a ring are not collected.
	            int iteration = 1;
	            flag.raise();
	        
	            // Grow rings around the start point while any ring still hits the polygon.
	            while (flag.isRaised()) {
	                flag.reset();
	                visitRing(map, origin, x0, y0, iteration, new WeightedPointCollector(this, deploymentPolygon, average, counter0, flag));
	                iteration++;
	            }
	        }
	        if (average.getPoint2D() == null) {
	            return null;
	        }
	        // The average can lie outside every area, for example between two polygons, so it is
	        // moved to the nearest area point.
	        return selectNearestPoint(average.getPoint2D(), deploymentAreas);
    	} catch (Throwable t) {
    		throw t;
    	}
    }

    /**
     * Returns the point as it is when any area contains it; otherwise keeps the candidate with the
     * smallest distance among each area's nearest points.
     */
    private Point2D selectNearestPoint(Point2D point, List<MultiPolygon2D> areaList) {
        MinScoreSelector selector = new MinScoreSelector();
        for (MultiPolygon2D area : areaList) {
            if (area.contains(point)) {
                return point;
            }
            Point2D nearest = area.getNearestPoint(point);
            selector.update(nearest, point.distance(nearest));
        }
        return (Point2D)selector.get();
    }    
    
    /**
     * Walks the four sides of the square n = iteration steps from (x0, y0). Each side starts at a
     * corner and stops one step before the next, so each of the 8n ring positions is visited once;
     * for n = 1 these are the eight neighbours. weightAt rounds coordinates to cells, so the start
     * need not lie on the grid.
     */
    private void visitRing(Map<IntPair, WeightedLocation> map, Point2D origin, double x0, double y0, 
        int iteration, WeightedLocationVisitor visitor) {
        
        double limit = y0 - iteration * gridStep;
        for (double x = x0 - iteration * gridStep; x <= x0 + (iteration - 1) * gridStep; x += gridStep) {
            WeightedLocation capsule = weightAt(x, limit, map, origin);
            if (capsule != null) {
                visitor.visit(capsule);
            }
        }
        
        limit = x0 + iteration * gridStep;
        for (double y = y0 - iteration * gridStep; y <= y0 + (iteration - 1) * gridStep; y += gridStep) {
            WeightedLocation capsule = weightAt(limit, y, map, origin);
            if (capsule != null) {
                visitor.visit(capsule);
            }
        }
        
        limit = y0 + iteration * gridStep;
        for (double x = x0 + iteration * gridStep; x >= x0 - (iteration - 1) * gridStep; x -= gridStep) {
            WeightedLocation capsule = weightAt(x, limit, map, origin);
            if (capsule != null) {
                visitor.visit(capsule);
            }
        }
        
        limit = x0 - iteration * gridStep;
        for (double y = y0 + iteration * gridStep; y >= y0 - (iteration - 1) * gridStep; y -= gridStep) {
            WeightedLocation capsule = weightAt(limit, y, map, origin);
            if (capsule != null) {
                visitor.visit(capsule);
            }
        }
    }
}
