/*
 * Builds lookup tables from a ModelService once, in the constructor, and then answers map,
 * context, survey, floor-outline and signal-source queries from those tables. The constructor
 * walks the service's collections in a fixed order. Maps and contexts go into id and name maps
 * plus a dense index array. Map polygon regions become FloorOutline objects grouped by map id.
 * Signal-source associations are read before WLAN access point properties so that the MAC-based
 * keys can find physical ids. Survey data is loaded last, inside a guard for services without
 * surveys. Lookups for unknown keys return null, -1 or NaN, but the index-based getters do not
 * check their argument.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.geometry.ModifiablePolygon;
import com.sellenia.geometry.Point;
import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.Map;
import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.Survey;
import com.sellenia.modelservice.SurveyGroup;
import com.sellenia.modelservice.SurveyGroupAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.util.collections.ExpandingCloneMap;
import com.sellenia.util.collections.ExpandingMap;
import com.sellenia.util.collections.ObjectTrio;
import com.sellenia.routing.ContextEntry;
import com.sellenia.routing.FloorOutline;
import com.sellenia.routing.MapIndexEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DefaultModelServiceInfo implements ModelServiceInfo {

    private HashMap mapsById = new HashMap();

    private HashMap mapsByName = new HashMap();

    private HashMap contextsById = new HashMap();

    private HashMap contextsByName = new HashMap();

    private HashMap surveysByName = new HashMap();

    private HashMap surveysById = new HashMap();

    /**
     * Outline lists per map id; the constructor and findContext use get results without a null
     * check, so this code relies on get yielding a LinkedList for any map id.
     */
    private ExpandingMap polygonsByMapId = new ExpandingCloneMap(new LinkedList());

    /**
     * Dense array where slot i holds the context entry created with index i.
     */
    private ContextEntry[] contextsByIndex;

    private MapIndexEntry[] mapsByIndex;
    
    /**
     * Survey id sets per map id, filled from position measurements; a survey measured many times
     * on one map is stored once.
     */
    private ExpandingMap surveysByMapId = new ExpandingCloneMap(new HashSet());
        
    /**
     * Logical to physical signal-source id; a later association for the same logical id replaces
     * the earlier one.
     */
    private HashMap physicalIdByLogicalId = new HashMap();

    /**
     * Keyed by ObjectTrio(mac, network, channel), plus two fallback keys per access point:
     * lower-case MAC and upper-case MAC, each with an empty network and channel 0.
     */
    private HashMap physicalIdByTrio = new HashMap();

    /**
     * Group ids flagged as training data; a group flagged both ways lands in this set and in
     * testGroupIds.
     */
    private TreeSet trainGroupIds = new TreeSet();

    private TreeSet testGroupIds = new TreeSet();

    private TreeSet trainSurveyIds = new TreeSet();

    private TreeSet testSurveyIds = new TreeSet();

    private HashMap accessPointsByLogicalId = new HashMap();
    
    private HashMap logicalIdByMacAddress = new HashMap();
        
    public DefaultModelServiceInfo(ModelService service) {

        int entries;

	// Consecutive indexes 0..n-1 follow the service's iteration order. HashMap iteration is
	// unordered, so the second loop uses each entry's own index to put it back, e.g. maps A, B, C
	// land in slots 0, 1, 2.
	entries = 0;
        for (Iterator i = service.allMaps();i.hasNext();) {
            Map ms = (Map) i.next();
	    MapIndexEntry e = new MapIndexEntry(ms, entries++);
            mapsById.put(ms.getId(), e);
            mapsByName.put(ms.getName(), e);
        }
	mapsByIndex = new MapIndexEntry[entries];
	for (Iterator i = mapsById.values().iterator();i.hasNext();)  {
	    MapIndexEntry m = (MapIndexEntry) i.next();
	    mapsByIndex[m.index] = m;
	}

	entries = 0;
        for (Iterator i = service.allContexts();i.hasNext();) {
            Context ctx = (Context) i.next();
	    ContextEntry e = new ContextEntry(ctx, entries++);
            contextsById.put(ctx.getId(), e);
            contextsByName.put(ctx.getName(), e);
        }
	contextsByIndex = new ContextEntry[entries]; 
	for (Iterator i = contextsById.values().iterator();i.hasNext();)  {
	    ContextEntry m = (ContextEntry) i.next();
	    contextsByIndex[m.index] = m;
	}

        // Save info about mappolygons
        for (Iterator i = service.allMapPolygonRegions();i.hasNext();) {
            MapPolygonRegion r  =(MapPolygonRegion) i.next();
	    
	    MapPolygon p = r.getMapPolygon();
	    // Each vertex is copied into a fresh ModifiablePolygon, and complete() runs after the last
	    // point is added and before getPolygon() reads it.
	    ModifiablePolygon polygon = new ModifiablePolygon();

	    for (int maxPoint = 0; maxPoint < p.getPolygon().length; maxPoint++) {
		polygon.addPoint(new Point(p.getPolygon()[maxPoint].getX(), 
					   p.getPolygon()[maxPoint].getY()));
	    }
	    polygon.complete();

	    FloorOutline o = new FloorOutline(this, 
					      r.getContextId(),
					      polygon.getPolygon());
	    
	    // Outlines are appended in region order, which decides which outline findContext matches
	    // first when outlines overlap.
	    LinkedList outlines = (LinkedList) polygonsByMapId.get(p.getMapId());
	    outlines.add(o);
        }
	
        // This loop must run before the access point loop below, which reads
        // physicalIdByLogicalId.
        for (Iterator i = service.allSignalSourceAssociations();i.hasNext();) {
            SignalSourceAssociation sa = (SignalSourceAssociation) i.next();
	    physicalIdByLogicalId.put(sa.getLogicalSignalSourceId(), 
				      sa.getPhysicalSignalSourceId());
        }

        for (Iterator i = service.allWlanAccessPointProperties();i.hasNext();) {
            WlanAccessPointProperties a = 
		(WlanAccessPointProperties) i.next();

	    long logic = a.getLogicalSignalSourceId();

	    // Recorded for every access point, even one with no physical association; the key is the
	    // MAC string exactly as stored.
	    logicalIdByMacAddress.put(a.getMacAddress(), logic);

	    
	    // Only access points with a physical id get trio keys. The two case-folded keys let
	    // getPhysicalSignalSourceID(mac, "", 0) succeed when the caller's MAC is all lower-case or
	    // all upper-case, whatever the stored casing, network or channel.
	    Long phisId = (Long) physicalIdByLogicalId.get(logic);
	    if (phisId != null) {
		ObjectTrio t = 
		    new ObjectTrio(a.getMacAddress(), a.getNetwork(), a.getAccessPointChannel());
		ObjectTrio t2 = 
		    new ObjectTrio(a.getMacAddress().toLowerCase(), "", 0);
		ObjectTrio t3 = 
		    new ObjectTrio(a.getMacAddress().toUpperCase(), "", 0);
		physicalIdByTrio.put(t, phisId);
		physicalIdByTrio.put(t2, phisId);
		physicalIdByTrio.put(t3, phisId);
	    }
        }

	// If any survey iterator below throws UnsupportedOperationException, the rest of the block is
	// skipped. The survey tables and accessPointsByLogicalId then stay as far as they were filled,
	// while maps, contexts, outlines and signal-source lookups are already complete.
	try {
	    // Handle grouping information
	    for (Iterator i = service.allSurveyGroups();i.hasNext();) {
		SurveyGroup sg  =(SurveyGroup) i.next();
		if (sg.isTrainData()) {
		    trainGroupIds.add(sg.getId());
            	}
		if (sg.isTestData()) {
		    testGroupIds.add(sg.getId());
                }
            }

	    // all association
	    for (Iterator i = service.allSurveyGroupAssociations();i.hasNext();) {
		SurveyGroupAssociation sga  =(SurveyGroupAssociation) i.next();
		// Group ids must be collected first because membership is tested here; a survey in a group
		// flagged both ways enters both survey sets.
		if (trainGroupIds.contains(sga.getSurveyGroupId())) {
		    trainSurveyIds.add(sga.getSurveyId());
		}

		if (testGroupIds.contains(sga.getSurveyGroupId())) {
		    testSurveyIds.add(sga.getSurveyId());
		}
	    }

	    // Save info about surveys
	    for (Iterator i = service.allSurveys();i.hasNext();) {
		Survey survey =(Survey) i.next();
		// If survey names repeat, the last survey wins in surveysByName.
		surveysByName.put(survey.getName(), survey);
		surveysById.put(survey.getId(), survey);
	    }
	    
	    // Map id to surveys
	    for (Iterator i = service.allMapPositionMeasurements();i.hasNext();) {
		MapPositionMeasurement m  =(MapPositionMeasurement) i.next();
		HashSet set = (HashSet) surveysByMapId.get(m.getMapPoint().getMapId());
		set.add(m.getSurveyId());
	    }

	    // Access point
	    for (Iterator i = service.allWlanAccessPointProperties();i.hasNext();) {
		WlanAccessPointProperties p =(WlanAccessPointProperties) i.next();
		accessPointsByLogicalId.put(p.getLogicalSignalSourceId(), p);
	    }
	} catch (UnsupportedOperationException ex) {
	    // No surveys
	    System.err.println("This modelservice does not include surveys...");
	}
    }
    
    /**
     * Return the name of the map with the given id.
     *
     * @param mapId map id
     * @return map name if a map with the given id exists, null otherwise
     */
    @Override
    public String getMapName(long mapId) {
	MapIndexEntry e = (MapIndexEntry) mapsById.get(mapId);
        return (e != null ? e.map.getName() : null);
    }

    @Override
    public double getMapPixelsPerMeter(long mapId) {
        MapIndexEntry e = (MapIndexEntry) mapsById.get(mapId);
	// NaN never compares equal to itself, so callers must test the result with Double.isNaN.
	return (e != null) ? e.map.getPixelsPerMeter() :  Double.NaN;
    }

    public int getMapWidth(long mapId) {
        MapIndexEntry e = (MapIndexEntry) mapsById.get(mapId);
	return (e != null) ? e.map.getWidth() :  -1;
    }

    public int getMapHeight(long mapId) {
        MapIndexEntry e = (MapIndexEntry) mapsById.get(mapId);
	return (e != null) ? e.map.getHeight() :  -1;
    }
    
    @Override
    public String getContextName(long contextId) {
        ContextEntry c = (ContextEntry) contextsById.get(contextId);
	return (c != null ? c.context.getName() : null);
    }
    
    public String getSurveyName(long surveyId) {
        Survey s = (Survey) surveysById.get(surveyId);
	return (s != null ? s.getName() : null);
    }

    /**
     * Exact name match; returns -1 when no survey has that name.
     */
    public long findSurvey(String name) {
        Survey s = (Survey) surveysByName.get(name);
	return (s != null ? s.getId() : -1);
    }

    /**
     * Returns the floorId of the first outline, in region load order, whose polygon includes (x,
     * y); returns -1 when none does. The point is compared in the same units as the region polygon
     * vertices.
     */
    public long findContext(long mapId, double x, double y) {
	Point p = new Point(x, y);
        List polygons = (List) polygonsByMapId.get(mapId);
        for (Iterator i = polygons.iterator(); i.hasNext();) {
            FloorOutline o = (FloorOutline) i.next();
            if (o.outline.includes(p)) {
		return o.floorId;
            }
        }
	return -1;
    }
    
    /** get the contextid of the context with the given name.
     *
     * @return -1 if no contextid matches the name 
     */
    public long getContextId(String name) {
	ContextEntry c = (ContextEntry) contextsByName.get(name);
	return (c != null) ? c.context.getId() : -1;
    }

    public Set getSurveysOnMap(long mapId) {
        return (Set) surveysByMapId.get(mapId);
    }

    @Override
    public long getNthMapId(int n) {
	// n must lie in 0 up to the array length; there is no range check, so a bad n throws
	// ArrayIndexOutOfBoundsException.
	MapIndexEntry e = mapsByIndex[n];
        return e.map.getId();
    }

    @Override
    public int getMapIndex(long id) {
	MapIndexEntry e =(MapIndexEntry) mapsById.get(id);
	return (e != null) ? e.index : -1;
    }
    
    public long getMapId(String name) {
	MapIndexEntry entry = (MapIndexEntry) mapsByName.get(name);
	return (entry != null) ? entry.map.getId() : -1;
    }


    @Override
    public int getContextCount() {
	return contextsByIndex.length;
    }
    @Override
    public int getMapCount() {
	// Counts distinct map ids, since it reads the id map rather than mapsByIndex.
	return mapsById.size();
    }
    
    @Override
    public long getNthContextId(int n) {
	ContextEntry c = contextsByIndex[n];
        return c.context.getId();
    }

    @Override
    public int getContextIndex(long id) {
	ContextEntry c = (ContextEntry) contextsById.get(id);
        return (c != null) ? c.index : -1;
    }

    public long getPhysicalSignalSourceID(String mac, String name, int ch) {
	// The channel is boxed to match the trio keys; for example, an access point stored as "aB:cD"
	// is found with ("ab:cd", "", 0) or ("AB:CD", "", 0), as well as with its exact network and
	// channel.
	ObjectTrio t = new ObjectTrio(mac, name, new Integer(ch));
	Long id = (Long) physicalIdByTrio.get(t);
	return (id != null) ? id.longValue() : -1;
    }

    public long getPhysicalSignalSourceID(long id) {
	Long phisId = (Long) physicalIdByLogicalId.get(id);
	return (phisId != null) ? phisId.longValue() : -1;
    }

    public TreeSet getTestSurveys() {
        // Returns the field itself, so a caller that changes this set changes what this object
        // reports.
        return testSurveyIds;
    }
 
    public TreeSet getTrainSurveys() {
	return trainSurveyIds;
    }

    public WlanAccessPointProperties getWlanAccessPointProperties(long id) {
        return ( WlanAccessPointProperties) accessPointsByLogicalId.get(id);
    }
        
    public long getLogicalSignalSourceID(String mac) {
	// Exact-case string lookup, with no case folding, unlike the trio lookup.
	Long phisId = (Long) logicalIdByMacAddress.get(mac);
	return (phisId != null) ? phisId.longValue() : -1;
    }
}
