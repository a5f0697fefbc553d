/*
 * Wraps a model service so that each floor appears as one map. The constructor wraps the original
 * in an inner view that adds a reference point for each rail joining two maps, builds a coordinate
 * system manager from that view and uses it to assign every original map to a floor. Each floor
 * becomes a Map whose id is the floor id, whose name joins its maps' names with '#' and whose size
 * is the bounding box of those maps' corners on the floor. Rails get lengths measured between
 * floor-mapped link points, and the original map ids of rails, zones and region contexts go into
 * mapBasedTopologyInfo. The all* methods then return these floor maps and rails, or original data
 * wrapped in iterators that receive this service, and openImageAsStream draws map outlines when
 * scaling to floors.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Map;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.MapProjection;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Point;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.ReferencePoint;
import com.sellenia.modelservice.Zone;
import com.sellenia.modelservice.imp.ModelServiceProxy;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.routing.CoordinateSystemManagerBuilder;
import com.sellenia.routing.ModelMapRegistry;
import com.sellenia.routing.FloorCircleRegionIterator;
import com.sellenia.routing.MapProjectionIterator;
import com.sellenia.routing.MapPositionMeasurementIterator;
import com.sellenia.routing.PhysicalSignalSourcePositionIterator;
import com.sellenia.routing.FloorMapAssociationIterator;
import com.sellenia.routing.ZoneIterator;
import com.sellenia.routing.MapPolygonRegionIterator;
import com.sellenia.routing.FloorLinkPointIterator;
import com.sellenia.routing.LongLookupTable;
import com.sellenia.routing.DefaultCoordinateSystemManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Model service proxy that presents each floor of the original model service as one map.
 */
public class FloorBasedModelService extends ModelServiceProxy {

    private static Logger logger = Logger.getLogger("com.sellenia.possys");
	
    PrintStreamPool printStreamPool = new PrintStreamPool("C:\\foo");
	
	/**
	 * Replaced in the constructor by the manager built from the expanded view, so the instance
	 * from this initializer is not kept.
	 */
	public  CoordinateSystemManager coordinateSystemManager = new DefaultCoordinateSystemManager(); 
	
    /**
     * Contains one map for each floor.
     */
    LinkedList filteredMaps = new LinkedList();
    /**
     * Contains the original map ids of rails, zones and contexts.
     */
    LongLookupTable mapBasedTopologyInfo = new LongLookupTable();
    /**
     * Original maps by their ids.
     */
    HashMap mapsById = new HashMap();
    /**
     * Lookup table between floors and their original maps.
     */
    public ModelMapRegistry mapIdLookupTable = null;
    HashMap mapsByName = new HashMap();
    HashMap linkPointsByIdOriginal = new HashMap();
    /**
     * All rails of the original model service, with lengths recomputed when scaling to floors.
     */
    LinkedList filteredRails = new LinkedList();
    
	/**
	 * Set from the constructor's mapToFloorMapping flag; when true, floor maps carry floorScale as
	 * their scale, same-map rail lengths are divided by floorScale, toFloorLocal shifts and scales
	 * points, and openImageAsStream draws outlines instead of returning the original image.
	 */
	private boolean scaleToFloors = false;
    /**
     * Scale applied to floor coordinates when scaling to floors.
     */
	private float floorScale = 1f;

    /**
     * Gates the System.err trace output of the constructor and openImageAsStream; other classes
     * read it through the static isDebug.
     */
    private boolean debug = false;
    
    /**
     * Built over the expanded view rather than the bare original, so it also sees the reference
     * points and projections added for rails between maps.
     */
    private DefaultModelServiceInfo originalModelServiceInfo;

    /**
     * When true, every all* method that checks it and openImageAsStream pass straight through to
     * the original service; the constructor sets it to false.
     */
    private boolean useOriginal = false;

    /**
     * Creates FloorBasedModelService, which wraps the given ModelService to provide
     * a floor based ModelService.
     * @param original modelService implementation, where all the data comes from
     * @param mapToFloorMapping if true, floor coordinates are shifted and scaled and rail lengths recomputed
     */
    public FloorBasedModelService(ModelService original, boolean mapToFloorMapping) {
    	
    	// The proxy itself is built around the bare original; only the coordinate system manager
    	// and the model info below use the expanded view.
    	super(original);
    	
        // Created first because the coordinate system builder below takes it as both of its
        // arguments and the map loop iterates its maps.
        ExpandingReferencePointsModelService expandedLinkPointsModelService = new ExpandingReferencePointsModelService(original);
        
    	this.useOriginal = false;

        this.mapIdLookupTable = new ModelMapRegistry();
    	this.originalModelServiceInfo = new DefaultModelServiceInfo(expandedLinkPointsModelService);

    	this.scaleToFloors = mapToFloorMapping;
        
        if (debug) {
            System.err.println("FloorBasedModelService: Creating FloorBasedModelService");
        }
        
        CoordinateSystemManagerBuilder csmBuilder = new CoordinateSystemManagerBuilder();
        csmBuilder.setVerbose(false);
        // This manager decides which floor each original map lands on and converts every map
        // coordinate used in the rest of the constructor and in openImageAsStream.
        this.coordinateSystemManager = csmBuilder.build(expandedLinkPointsModelService, expandedLinkPointsModelService);
        
        if (debug) {
            System.err.println("FloorBasedModelService: FloorBasedModelService constructor declares a following coordinate system\n" + coordinateSystemManager);
        }
        
        
        this.mapIdLookupTable.setCoordinateSystemManager(coordinateSystemManager);
        
        // Floor id to the list of original map ids placed on that floor, filled by the first loop
        // and consumed when the floor maps are built.
        HashMap floorLookupTable = new HashMap();
        
        // Iterate over maps, map them to floors using coordinateSystemManager       
        Iterator mapIterator = ((ModelService) expandedLinkPointsModelService).allMaps();
        while (mapIterator.hasNext()) {
        	Map rawMap = (Map) mapIterator.next();
        	mapsById.put(rawMap.getId(), rawMap);
        
        	// One point of each map, at (10, 10) in the map's own coordinates and height 0, is
        	// converted, and the floor id it lands on is taken as the floor for the whole map.
        	MapPoint someUserPositionOnMap = new MapPoint(rawMap.getId(), 10, 10);
        	FloorPoint mapCenterPointOnFloor = coordinateSystemManager.getFloorPoint(someUserPositionOnMap, 0);
        	// The first map seen on a floor creates that floor's list and later maps append to it,
        	// so maps on one floor keep the order in which the expanded view returned them.
        	LinkedList mapsList = (LinkedList)floorLookupTable.get(mapCenterPointOnFloor.getFloorId());
        	if (mapsList == null) {
        		mapsList = new LinkedList();
        		floorLookupTable.put(mapCenterPointOnFloor.getFloorId(), mapsList);
        	}
        	// Registers the raw map under its floor id, so getOriginalMapIds and the getMinX and
        	// getMinY lookups used by toFloorLocal can later answer for that floor.
        	this.mapIdLookupTable.addMapWithId(mapCenterPointOnFloor.getFloorId(), rawMap);
        	mapsList.add(rawMap.getId());
        	if (debug) {
	            System.err.println("FloorBasedModelService: Map " + rawMap.getName() + "(original map id=" + rawMap.getId() + ") is mapped to a floor " + mapCenterPointOnFloor.getFloorId());
        	}
        }
        
        // Generate list of maps for each floor.
        Iterator it = floorLookupTable.entrySet().iterator();
        // Floors are visited in HashMap order, so the order of filteredMaps has no defined
        // relation to floor ids.
        while (it.hasNext()) {
        	java.util.Map.Entry pairs = (java.util.Map.Entry)it.next();
        	
        	// Names are joined with '#', so maps named A and B on one floor give a floor named
        	// A#B.
        	String floorName = new String();
        	LinkedList rawMaps = (LinkedList)pairs.getValue();
        	
        	// The bounds start at opposite extremes so the first corner replaces them;
        	// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double,
        	// not the most negative one.
        	double min_x = rawMaps.size() > 0 ? Double.MAX_VALUE : Double.NaN;
        	double min_y = rawMaps.size() > 0 ? Double.MAX_VALUE : Double.NaN;
        	double max_x = rawMaps.size() > 0 ? -Double.MAX_VALUE : Double.NaN;
        	double max_y = rawMaps.size() > 0 ? -Double.MAX_VALUE : Double.NaN;
        	Map.Type type = Map.Type.UNSPECIFIED;
        	double floorAirAbsoprtion = Double.NaN;
        	
        	Iterator rawMapsIterator = rawMaps.iterator();
        	while (rawMapsIterator.hasNext()) {
        		Map rawMap = (Map)mapsById.get(rawMapsIterator.next());
        		floorName += floorName.isEmpty() ? rawMap.getName() : "#" + rawMap.getName();
        		
        		// All four corners are converted because after conversion to the floor any corner
        		// may hold the extreme. For example, corners with x 2, 40, 40 and 2 on one map and
        		// 30, 90 on another give min_x 2 and max_x 90.
        		FloorPoint a = coordinateSystemManager.getFloorPoint(rawMap.getId(), 0, 0, 0);
        		FloorPoint b = coordinateSystemManager.getFloorPoint(rawMap.getId(), rawMap.getWidth(), rawMap.getHeight(), 0);
        		FloorPoint c = coordinateSystemManager.getFloorPoint(rawMap.getId(), rawMap.getWidth(), 0, 0);
        		FloorPoint d = coordinateSystemManager.getFloorPoint(rawMap.getId(), 0, rawMap.getHeight(), 0);
        		min_x = Math.min(min_x, Math.min(Math.min(a.getX(), b.getX()), Math.min(c.getX(), d.getX())));
        		min_y = Math.min(min_y, Math.min(Math.min(a.getY(), b.getY()), Math.min(c.getY(), d.getY())));
        		max_x = Math.max(max_x, Math.max(Math.max(a.getX(), b.getX()), Math.max(c.getX(), d.getX())));
        		max_y = Math.max(max_y, Math.max(Math.max(a.getY(), b.getY()), Math.max(c.getY(), d.getY())));
        		// Type and air absorption are overwritten by each map in turn, so the floor keeps
        		// the values of its last map in list order.
        		type = rawMap.getType();
        		floorAirAbsoprtion = rawMap.getAirAbsorption();
        	}
			
			if (scaleToFloors) {
				// Width and height are truncated to int, so a box from x 2 to 90.7 gives width 88.
				// The floor id is the map id, and the scale is floorScale here and 1.0 in the
				// other branch.
				filteredMaps.add(new Map((Long)pairs.getKey(), floorName, (double) floorScale, (int)(max_x- min_x), (int)(max_y - min_y), type, floorAirAbsoprtion));
        	} else {
        		Map floor = new Map((Long)pairs.getKey(), floorName, 1.0, (int)(max_x- min_x), (int)(max_y - min_y), type, floorAirAbsoprtion);
        		filteredMaps.add(floor);
        	}
        }
        
		 // Rails

        HashMap allLinkPointsByIdOriginal = new HashMap();
        
        // Original link points by id, keeping their own map ids, used to decide whether a rail
        // stays on one original map.
        Iterator linkPointIterator = super.allLinkPoints();
        while (linkPointIterator.hasNext()) {
            LinkPoint lp = (LinkPoint)linkPointIterator.next();
            allLinkPointsByIdOriginal.put(lp.getId(), lp);
        }
        
        HashMap allLinkPointsById = new HashMap();
        
        // allLinkPoints wraps the same points in FloorLinkPointIterator, giving floor-mapped positions
        // that are used to measure rail lengths.
        Iterator allLinkPointsIterator = allLinkPoints();
        while (allLinkPointsIterator.hasNext()) {
            LinkPoint lp = (LinkPoint)allLinkPointsIterator.next();
            allLinkPointsById.put(lp.getId(), lp);
        }
        
        Iterator originalRailsIterator = super.allRails();
        while (originalRailsIterator.hasNext()) {
            Rail originalRail = (Rail)originalRailsIterator.next();
            LinkPoint originalLinkPointA = (LinkPoint) allLinkPointsByIdOriginal.get(originalRail.getLinkPoint1Id());
            LinkPoint originalLinkPointB = (LinkPoint) allLinkPointsByIdOriginal.get(originalRail.getLinkPoint2Id());
            
            double exprutedDistance = Double.NaN;
            
            // Only rails whose two ends lie on the same original map get a measured length and an
            // entry in mapBasedTopologyInfo; a rail between two maps keeps NaN as its length.
            if (originalLinkPointA.getMapId() == originalLinkPointB.getMapId()) {
            	mapBasedTopologyInfo.putSlot(originalRail.getId(), originalLinkPointA.getMapId());
            	// The distance is taken between the floor-mapped copies of the two link points,
            	// not the originals; when scaling it is divided by floorScale, so a distance of 10
            	// with a scale of 2 becomes 5.
            	double exprutedDistanceMapPointsExp = ((LinkPoint) allLinkPointsById.get(originalRail.getLinkPoint1Id())).distance((LinkPoint) allLinkPointsById.get(originalRail.getLinkPoint2Id()));
            	if (scaleToFloors) {
            		exprutedDistance = exprutedDistanceMapPointsExp / (double)floorScale;
            	} else {
            		exprutedDistance = exprutedDistanceMapPointsExp;
            	}
            }
            
            // The copy keeps the original id, endpoints, width and part length; only the length is
            // replaced.
            Rail rail = new Rail(originalRail.getId(), originalRail.getLinkPoint1Id(), originalRail.getLinkPoint2Id(), exprutedDistance, originalRail.getWidth(), originalRail.getPartLength());
            filteredRails.add(rail);
        }
        
        // Process zones
        Iterator zonesIterator = super.allZones();
        while(zonesIterator.hasNext()) {
        	Zone originalZone = (Zone)zonesIterator.next();
        	// Records each zone's original map id under the zone id.
        	mapBasedTopologyInfo.putLink(originalZone.getId(), originalZone.getMapId());
        }
        
        // Process map polygon regions
        Iterator allMapPolygonRegionsIterator = super.allMapPolygonRegions();
        while (allMapPolygonRegionsIterator.hasNext()) {
        	MapPolygonRegion originalMapPolygonRegion = (MapPolygonRegion)allMapPolygonRegionsIterator.next();
        	// Records each region's context id against the original map id of its polygon.
        	long contextId = originalMapPolygonRegion.getContextId();
        	long originalMapId = originalMapPolygonRegion.getMapPolygon().getMapId();
        	mapBasedTopologyInfo.putZone(contextId, originalMapId);
        }
    }	
    
	/**
	 * Returns model info over the expanded view, which includes the reference points added for
	 * rails between maps.
	 */
	public ModelServiceInfo getOriginalModelServiceInfo() {
		return originalModelServiceInfo;
	}
    
	public LongLookupTable getOriginalMapBasedTopologyInfo() {
		return mapBasedTopologyInfo;
	}
	
	public ModelMapRegistry getMapIdLookupTable() {
		return this.mapIdLookupTable;
	}



    public CoordinateSystemManager getCoordinateSystemManager() {
		return this.coordinateSystemManager;
	}
    
    /**
     * Converts FloorPoint into MapPoint.
     * @param point
     * @return
     */
    private MapPoint toMapPoint(FloorPoint point) {
        // The floor id becomes the map id, matching the ids the floor maps in filteredMaps carry.
        return new MapPoint(point.getFloorId(), point.getX(), point.getY());
    }
    

    @Override
    public Iterator allMaps() {
    	if (this.useOriginal) { 
    		return original.allMaps();
    	}
    	// Returns the floor maps built once in the constructor; each call iterates the same list.
    	return filteredMaps.iterator();
    }
	
    @Override
    public Iterator allOriginalMaps() {
            // Always reads the original service, whatever useOriginal holds.
            return this.original.allOriginalMaps();
    }
    

    
    @Override
    public Iterator allPhysicalSignalSourcePositions() {
    	
    	if (this.useOriginal) { 
    		return original.allPhysicalSignalSourcePositions();
    	}
    	
    	Iterator originalPhysicalSignalSourcePositions = original.allPhysicalSignalSourcePositions();
        // Each call wraps a fresh iterator of the original data together with this service; the
        // other wrapping methods below follow the same pattern.
        return new PhysicalSignalSourcePositionIterator(this, originalPhysicalSignalSourcePositions);
    }
    
    @Override
    public Iterator allFloorMapAssociations() {
    	
    	if (this.useOriginal) { 
    		return original.allFloorMapAssociations();
    	}
    	
    	Iterator allOriginalFloorMapAssociationIterator = super.allFloorMapAssociations();
        return new FloorMapAssociationIterator(this, allOriginalFloorMapAssociationIterator);
    }
    
    private FloorPoint toFloorLocal(FloorPoint point) {
        // Shifts a floor point so that the floor's minimum corner from the registry becomes the
        // origin, then multiplies by floorScale; with min_x 2, scale 2 and x 12 the local x is 20.
        // The differences are rounded to float before scaling, and without scaling the point is
        // returned unchanged.
        if (this.scaleToFloors) {
        	double min_x = mapIdLookupTable.getMinX(point.getFloorId());
        	double min_y = mapIdLookupTable.getMinY(point.getFloorId());
        	return new FloorPoint(floorScale * (float)(point.getX() - min_x), floorScale * (float)(point.getY() - min_y), point.getHeight(), point.getFloorId());
        } else {
        	return point;
        }
    }


	@Override
	public Iterator allZones() {

    	if (this.useOriginal) { 
    		return original.allZones();
    	}
    	
    	Iterator allOriginalLinksIterator = super.allZones();
        return new ZoneIterator(this, allOriginalLinksIterator);
    }

    @Override
    public Iterator allRails() {

    	if (this.useOriginal) { 
    		return original.allRails();
    	}
        // Returns the rails with recomputed lengths from the constructor, not the original rails.
        return this.filteredRails.iterator();
    }
    
    @Override
    public Iterator allMapPolygonRegions() {
    	if (this.useOriginal) { 
    		return original.allMapPolygonRegions();
    	}
    	
    	Iterator originalMapPolygonRegionIterator = super.allMapPolygonRegions();
        return new MapPolygonRegionIterator(this, originalMapPolygonRegionIterator);
    }
    
    @Override
    public Iterator allLinkPoints() {
    	if (this.useOriginal) { 
    		return original.allLinkPoints();
    	}
    	
    	Iterator originalLinkPointIterator = super.allLinkPoints();
        // Shares getLinkPointIterator with allWallLinkPoints; the constructor also calls this
        // method to obtain floor-mapped link points for measuring rails.
        return getLinkPointIterator(originalLinkPointIterator);
    }
    
    @Override
    public Iterator allWallLinkPoints() {
    	
    	if (this.useOriginal) { 
    		return original.allWallLinkPoints();
    	}
    	
    	Iterator originalWallLinkPointIterator = super.allWallLinkPoints();
        return getLinkPointIterator(originalWallLinkPointIterator);
    }

	public Iterator getLinkPointIterator(Iterator originalLinkPointIterator) {
		return new FloorLinkPointIterator(this, originalLinkPointIterator);
	}
    
    @Override
    public Iterator allMapPositionMeasurements() {
    	if (this.useOriginal) { 
    		return original.allMapPositionMeasurements();
    	}
    	
    	Iterator originalMapPositionMeasurementsIterator = super.allMapPositionMeasurements();
        return new MapPositionMeasurementIterator(this, originalMapPositionMeasurementsIterator);
    }
    
    
     @Override
     public Iterator allMapProjections() {
    	if (this.useOriginal) { 
    		return original.allMapProjections();
    	}
    	
    	Iterator originalMapProjectionsIterator = super.allMapProjections();
        return new MapProjectionIterator(this, originalMapProjectionsIterator);
    }
    
    
    @Override
    public Iterator allMapCircleRegions() {
    	if (this.useOriginal) { 
    		return original.allMapCircleRegions();
    	}
        Iterator originalCircleRegionIterator = super.allMapCircleRegions();
        return new FloorCircleRegionIterator(this, originalCircleRegionIterator);
    }
    
    
    /**
     * When scaling to floors, returns a generated image with the borders of the floor's original maps.
     */
    @Override
    public InputStream openImageAsStream(long mapId) throws IOException {
    	
    	// Without scaling, or when passing through, the original image for this id is returned as
    	// is.
    	if (!this.scaleToFloors || this.useOriginal) {
    		return super.openImageAsStream(mapId);
    	}
    	
    	if (debug) {
    		System.err.println("FloorBasedModelService: openImageAsStream input mapId = " + mapId);
    	}
    	
    	// The map id here is a floor id, resolved to the original maps on that floor, and one
    	// outline is drawn per map.
    	LinkedList originalMapIds = mapIdLookupTable.getOriginalMapIds(mapId);
    	
        // The canvas has a fixed size of 1200 by 800; outlines are drawn in floor-local
        // coordinates truncated to int, and anything beyond the canvas is clipped by Graphics2D.
        int width = 1200;
        int height = 800;
        int imageType = BufferedImage.TYPE_4BYTE_ABGR;
        BufferedImage image = new BufferedImage(width, height, imageType);
    	 
    	// Create a canvas
        Graphics2D g2d = image.createGraphics();
    	// A single path is reset and reused for every map, so each draw call draws only the
    	// current map's outline.
    	GeneralPath path = new GeneralPath();
    	g2d.setColor(java.awt.Color.BLACK); // set default drawing color to Black    	
     
     
    	Iterator mapIds = originalMapIds.iterator();
     
    	while (mapIds.hasNext()) {
     
    		Map map = (Map)mapsById.get((Long)mapIds.next());
    		
    		int mapWidth = map.getWidth();
    		int mapHeight = map.getHeight();

    		// draw border
    		path.reset();

    		LinkedList p = new LinkedList();
        
    		// Corners are taken in order (0,0), (w,0), (w,h), (0,h) so consecutive points run
    		// around the perimeter, unlike the corner order used for the bounding box in the
    		// constructor.
    		FloorPoint a = coordinateSystemManager.getFloorPoint(map.getId(), 0, 0, 0);
    		FloorPoint b = coordinateSystemManager.getFloorPoint(map.getId(), mapWidth, 0, 0);
    		FloorPoint c = coordinateSystemManager.getFloorPoint(map.getId(), mapWidth, mapHeight, 0);
    		FloorPoint d = coordinateSystemManager.getFloorPoint(map.getId(), 0, mapHeight, 0);
        
        	a = toFloorLocal(a);
        	b = toFloorLocal(b);
        	c = toFloorLocal(c);
        	d = toFloorLocal(d);
        
        	p.add(new Point(a.getX(), a.getY()));
        	p.add(new Point(b.getX(), b.getY()));
        	p.add(new Point(c.getX(), c.getY()));
        	p.add(new Point(d.getX(), d.getY()));

    		Iterator pIter = p.iterator();
    		if (pIter.hasNext()) {
    			Point previousPoint;
    			Point lastPoint;

    			// The first corner is kept so the final lineTo can return to it and close the
    			// outline.
    			lastPoint = previousPoint = (Point) pIter.next();

    			path.moveTo((int)lastPoint.getX(), (int)lastPoint.getY());
    			while (pIter.hasNext()) {
    				Point nextPoint = (Point) pIter.next();
    				path.lineTo((int)nextPoint.getX(), (int)nextPoint.getY());
    			}
    			// Close path
    			path.lineTo((int)previousPoint.getX(), (int)previousPoint.getY());
    		}
    		
    		p.clear();

    		g2d.draw(path);
     
    	}
    	 
    	// The image is PNG-encoded into memory and returned as a new stream over the bytes, and
    	// the graphics context is disposed in the finally block on every path.
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	try {
    		ImageIO.write(image, "png", outputStream);
    		outputStream.close();
    	} 
    	catch (IOException e) {
        } 
        finally {
            g2d.dispose();
            g2d = null;
        }

        return new ByteArrayInputStream(outputStream.toByteArray());
        
    }

    
	public static Logger getLogger() {
		return logger;
	}

	/**
	 * These static methods give code outside this class access to the private toFloorLocal,
	 * toMapPoint and debug of a given instance.
	 */
	public static FloorPoint toFloorLocal(FloorBasedModelService service, FloorPoint floorPoint) {
		return service.toFloorLocal(floorPoint);
	}

	public static boolean isDebug(FloorBasedModelService service) {
		return service.debug;
	}

	public static MapPoint toMapPoint(FloorBasedModelService service, FloorPoint floorPoint) {
		return service.toMapPoint(floorPoint);
	}

    /**
     * View of the original model service in which every rail that joins link points of two
     * different maps adds a reference point, projected onto both maps at its link points. Maps
     * joined only by such rails (stairs, lifts) then share reference points, so the coordinate
     * system builder can bind them into one system. The new reference point ids follow the
     * largest existing one.
     */
    class ExpandingReferencePointsModelService extends ModelServiceProxy {

        private final LinkedList referencePoints = new LinkedList();
        private final LinkedList mapProjections = new LinkedList();
        private final LinkedList projections = new LinkedList();

        ExpandingReferencePointsModelService(ModelService original) {
            super(original);
            // nextId ends one past the largest id seen among reference points and projection
            // reference ids, so added ids do not clash with existing ones; with existing ids 3 and
            // 7 the first added point gets 8.
            long nextId = 0;
            for (Iterator it = original.allReferencePoints(); it.hasNext();) {
                ReferencePoint point = (ReferencePoint) it.next();
                referencePoints.add(point);
                nextId = Math.max(nextId, point.getId() + 1);
            }
            for (Iterator it = original.allMapProjections(); it.hasNext();) {
                MapProjection projection = (MapProjection) it.next();
                mapProjections.add(projection);
                nextId = Math.max(nextId, projection.getReferencePointId() + 1);
            }
            HashMap linkPointsById = new HashMap();
            for (Iterator it = original.allLinkPoints(); it.hasNext();) {
                LinkPoint lp = (LinkPoint) it.next();
                linkPointsById.put(lp.getId(), lp);
            }
            for (Iterator it = original.allRails(); it.hasNext();) {
                Rail rail = (Rail) it.next();
                LinkPoint a = (LinkPoint) linkPointsById.get(rail.getLinkPoint1Id());
                LinkPoint b = (LinkPoint) linkPointsById.get(rail.getLinkPoint2Id());
                // Rails with an unknown link point id, or with both ends on one map, add nothing.
                if (a == null || b == null || a.getMapId() == b.getMapId()) {
                    continue;
                }
                // Each rail between maps gets its own reference point, projected at link point A
                // on A's map and at link point B on B's map; two rails between the same maps give
                // two separate reference points.
                long id = nextId++;
                referencePoints.add(new ReferencePoint(id, "rail " + rail.getId()));
                MapProjection pa = new MapProjection(id, new MapPoint(a.getMapId(), a.getX(), a.getY()));
                MapProjection pb = new MapProjection(id, new MapPoint(b.getMapId(), b.getX(), b.getY()));
                mapProjections.add(pa);
                mapProjections.add(pb);
                // projections holds only the added projections, while mapProjections holds the
                // original ones plus the added ones.
                projections.add(pa);
                projections.add(pb);
            }
        }

        @Override
        public Iterator allReferencePoints() {
            return referencePoints.iterator();
        }

        @Override
        public Iterator allMapProjections() {
            return mapProjections.iterator();
        }

        @Override
        public Iterator allProjections() {
            return projections.iterator();
        }
    }

}
