/*
 * Builds lookup tables once from a ModelService so that maps, contexts, surveys and signal sources
 * can later be found by id, name, index, MAC address or point without asking the service again.
 * The constructor reads everything in a fixed order, and some later steps depend on earlier
 * tables, such as the logical-to-physical associations needed for the WLAN keys. Each lookup
 * method then reads only these fields and returns -1, null or NaN when nothing matches. Survey
 * data is read inside a try block, so a service without surveys still yields working map, context
 * and signal-source lookups.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;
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
import com.sellenia.routing.MapIndexEntry;
import com.sellenia.routing.ContextEntry;
import com.sellenia.routing.FloorOutline;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Create DefaultModelServiceInfo and fill caches.
 */
public class DefaultModelServiceInfo implements ModelServiceInfo {
	public DefaultModelServiceInfo(ModelService svc) {
		
		
		// Indexes are handed out in the order the service returns its maps, so the first map gets
		// 0 and the last gets mapCounter-1.
		int mapCounter = 0;
		for (Iterator i = svc.allMaps(); i.hasNext();) {
			Map map = (Map) i.next();
			MapIndexEntry info = new MapIndexEntry(map, mapCounter++);
			mapsById.put(map.getId(), info);
			mapsByName.put(map.getName(), info);
		}
		// The HashMap iterates in no fixed order, but each entry carries its own index, so writing
		// it to that slot puts mapInfos in the service's order.
		mapInfos = new MapIndexEntry[mapCounter];
		for (Iterator i = mapsById.values().iterator(); i.hasNext();) {
			MapIndexEntry info = (MapIndexEntry) i.next();
			mapInfos[info.index] = info;
		}

		int contextCounter = 0;
		for (Iterator i = svc.allContexts(); i.hasNext();) {
			Context context = (Context) i.next();
			ContextEntry info = new ContextEntry(context, contextCounter++);
			contextsById.put(context.getId(), info);
			contextsByName.put(context.getName(), info);
		}
		
		// Contexts get the same index-to-entry array as maps, so getNthContextId and
		// getContextIndex are inverses.
		contextInfos = new ContextEntry[contextCounter];
		for (Iterator i = contextsById.values().iterator(); i.hasNext();) {
			ContextEntry info = (ContextEntry) i.next();
			contextInfos[info.index] = info;
		}

		for (Iterator i = svc.allMapPolygonRegions(); i.hasNext();) {
			MapPolygonRegion region = (MapPolygonRegion) i.next();
			MapPolygon mapPolygon = region.getMapPolygon();
			// Each region's outline is copied point by point into a Polygon and completed before
			// use, so that findContext can test points against it.
			Polygon poly = new Polygon();
			for (int j = 0; j < mapPolygon.getPolygon().length; j++) {
				poly.addPoint(new Point(
						mapPolygon.getPolygon()[j].getX(),
						mapPolygon.getPolygon()[j].getY()));
			}
			poly.complete();
			// The result of get is used without a null check, so each map id here is expected to
			// yield a list to append to.
			List polyList = (List) polygonRegionsByMapId.get(mapPolygon
					.getMapId());
			polyList.add(new FloorOutline(this,
					region.getContextId(), poly));
		}

		for (Iterator i = svc.allSignalSourceAssociations(); i.hasNext();) {
			SignalSourceAssociation ass = (SignalSourceAssociation) i.next();
			logicalToPhysicalSignalSource.put(ass.getLogicalSignalSourceId(),
					ass.getPhysicalSignalSourceId());
		}
		
		
		// This loop needs logicalToPhysicalSignalSource to be filled first; an access point whose
		// logical source has no physical association is still indexed by MAC but gets no trio
		// keys.
		for (Iterator i = svc.allWlanAccessPointProperties(); i.hasNext();) {
			WlanAccessPointProperties props = (WlanAccessPointProperties) i.next();
			long logicalId = props.getLogicalSignalSourceId();
			logicalIdByMac.put(props.getMacAddress(), logicalId);
			Long physicalId = (Long) logicalToPhysicalSignalSource
					.get(logicalId);
			if (physicalId != null) {
				ObjectTrio key = new ObjectTrio(
						props.getMacAddress(),
						props.getNetwork(),
						props.getAccessPointChannel());
				// Two extra keys with an empty network and channel 0 let a lookup by MAC alone
				// succeed in either case, so a MAC stored as "0a:1B" is also found as "0a:1b" or
				// "0A:1B".
				ObjectTrio lkey = new ObjectTrio(props.getMacAddress()
						.toLowerCase(), "", 0);
				ObjectTrio ukey = new ObjectTrio(props.getMacAddress()
						.toUpperCase(), "", 0);
				physicalIdByTrio.put(key, physicalId);
				physicalIdByTrio.put(lkey, physicalId);
				physicalIdByTrio.put(ukey, physicalId);
			}
		}
		
		// If any of these calls throws UnsupportedOperationException, the remaining loops are
		// skipped, so the survey tables and wlanPropsByLogicalId may stay empty or partly filled.
		try {
			// Group ids must be collected before the associations are read, since the next loop
			// sorts surveys by checking membership in these sets.
			for (Iterator i = svc.allSurveyGroups(); i.hasNext();) {
				SurveyGroup cc = (SurveyGroup) i.next();
				if (cc.isTrainData())
					trainGroupIds.add(cc.getId());
				if (cc.isTestData())
					testGroupIds.add(cc.getId());
			}

			for (Iterator i = svc.allSurveyGroupAssociations(); i.hasNext();) {
				SurveyGroupAssociation sca = (SurveyGroupAssociation) i.next();
				// The two checks are independent, so a survey in a group flagged as both train and
				// test data lands in both sets.
				if (trainGroupIds.contains(sca.getSurveyGroupId())) {
					trainSurveys.add(sca.getSurveyId());
				}
				if (testGroupIds.contains(sca.getSurveyGroupId())) {
					testSurveys.add(sca.getSurveyId());
				}
			}

			for (Iterator i = svc.allSurveys(); i.hasNext();) {
				Survey survey = (Survey) i.next();
				surveysByName.put(survey.getName(), survey);
				surveysById.put(survey.getId(), survey);
			}	
			
			
			// Each position measurement adds its survey to the set for the map it was taken on;
			// duplicates collapse because the sets are HashSets.
			for (Iterator i = svc.allMapPositionMeasurements(); i.hasNext();) {
				MapPositionMeasurement pos = (MapPositionMeasurement) i.next();
				((HashSet)surveysOnMap.get(pos.getMapPoint().getMapId())).add(pos.getSurveyId());
			}
		
		
			for (Iterator i = svc.allWlanAccessPointProperties(); i.hasNext();) {
				WlanAccessPointProperties props = (WlanAccessPointProperties) i.next();
				wlanPropsByLogicalId.put(props.getLogicalSignalSourceId(),props);
	
			}
		}
		catch (UnsupportedOperationException e) {
			System.err.println("This modelservice does not include surveys...");
		}
		
	}

	public String getMapName(long mapId) {
		MapIndexEntry info = (MapIndexEntry) mapsById.get(mapId);
		return info != null ? info.map.getName() : null;
	}

	public double getMapPixelsPerMeter(long mapId) {
		MapIndexEntry info = (MapIndexEntry) mapsById.get(mapId);
		return info != null ? info.map.getPixelsPerMeter() : Double.NaN;
	}

	public int getMapWidth(long mapId) {
		MapIndexEntry info = (MapIndexEntry) mapsById.get(mapId);
		return info != null ? info.map.getWidth() : -1;
	}

	public int getMapHeight(long mapId) {
		MapIndexEntry info = (MapIndexEntry) mapsById.get(mapId);
		return info != null ? info.map.getHeight() : -1;
	}

	public String getContextName(long id) {
		ContextEntry info = (ContextEntry) contextsById.get(id);
		return info != null ? info.context.getName() : null;
	}
	public String getSurveyName(long id) {
		Survey survey = (Survey) surveysById.get(id);
		return survey != null ? survey.getName() : null;
	}
	public long findSurvey(String name) {
		Survey survey = (Survey) surveysByName.get(name);
		return survey != null ? survey.getId() : -1;
	}
	
	/**
	 * Regions are tested in the order they were added, and the first outline that includes the
	 * point decides the context; -1 means no outline on that map holds it.
	 */
	public long findContext(long mapId, double x, double y) {
		Point p = new Point(x, y);
		List l = (List) polygonRegionsByMapId.get(mapId);

		for (Iterator i = l.iterator(); i.hasNext();) {
			FloorOutline pair = (FloorOutline) i.next();

			if (pair.outline.includes(p))
				return pair.floorId;
		}
		return -1;
	}

	public long getContextId(String name) {
		ContextEntry info = (ContextEntry) contextsByName.get(name);
		return info != null ? info.context.getId() : -1;
	}

	public Set getSurveysOnMap(long mapId) {
		return (Set)surveysOnMap.get(mapId);

	}
	/**
	 * No bounds check is done, so an index outside 0 to getMapCount()-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public long getNthMapId(int index) {
		return mapInfos[index].map.getId();
    }


	public int getMapIndex(long mapId) {
		MapIndexEntry info = (MapIndexEntry) mapsById.get(mapId);
		return info != null ? info.index : -1;
    }


	public long getMapId(String name) {
		MapIndexEntry info = (MapIndexEntry) mapsByName.get(name);
		return info != null ? info.map.getId() : -1;
    }


	public int getContextCount() {
	    return contextInfos.length;
    }


	public int getMapCount()
    {
        return mapsById.size();
    }


	public long getNthContextId(int index) {
	    return contextInfos[index].context.getId();
    }


	public int getContextIndex(long contextId) {
		ContextEntry info = (ContextEntry) contextsById.get(contextId);
		return info != null ? info.index : -1;
    }


	// getPhysicalSignalSourceID(String, String, int)
	public long getPhysicalSignalSourceID(String mac, String network,
			int channel) {
		Long i = (Long) physicalIdByTrio.get(new ObjectTrio(mac,
				network, new Integer(channel)));
		return i != null ? i.longValue() : -1;
	}

	// getPhysicalSignalSourceID(long)
	public long getPhysicalSignalSourceID(long l) {
		Long i = (Long) logicalToPhysicalSignalSource.get(l);
		return i != null ? i.longValue() : -1;
	}


	/**
	 * The internal set itself is returned, so changes made by a caller change this object's state.
	 */
	public TreeSet getTestSurveys() {
		return testSurveys;
	}


	public TreeSet getTrainSurveys() {
		return trainSurveys;
	}


	public WlanAccessPointProperties getWlanAccessPointProperties(long logicalSourceId) {
		return (WlanAccessPointProperties)wlanPropsByLogicalId.get(logicalSourceId);
	}

	public long getLogicalSignalSourceID(String macAddress) {
		Long id = (Long)logicalIdByMac.get(macAddress);
		return id != null ? id.longValue() : -1;
	}

	private MapIndexEntry[] mapInfos;
	private ContextEntry[] contextInfos;
	private HashMap mapsById = new HashMap();
	private HashMap mapsByName = new HashMap();
	private HashMap contextsById = new HashMap();
	private HashMap contextsByName = new HashMap();
	private HashMap surveysByName = new HashMap();
	private HashMap surveysById = new HashMap();
	/**
	 * Per-map lists of FloorOutline pairs that findContext scans.
	 */
	private ExpandingMap polygonRegionsByMapId = new ExpandingCloneMap(
			new LinkedList());
	private ExpandingMap surveysOnMap = new ExpandingCloneMap(new HashSet());
	
	private HashMap logicalToPhysicalSignalSource = new HashMap();

	/**
	 * Keys are (MAC, network, channel) trios, plus the case-folded MAC-only trios added in the
	 * constructor.
	 */
	private HashMap physicalIdByTrio = new HashMap();

	private TreeSet trainGroupIds = new TreeSet();

	private TreeSet testGroupIds = new TreeSet();

	private TreeSet trainSurveys = new TreeSet();

	private TreeSet testSurveys = new TreeSet();
	
	private HashMap wlanPropsByLogicalId = new HashMap();
	private HashMap logicalIdByMac = new HashMap();
}
