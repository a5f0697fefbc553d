/*
 * Presents a model service in which contexts whose names contain '@' are gathered into group
 * contexts, and every map region is moved from its context to that context's group. The
 * constructor works in three passes: it copies the original contexts and finds an id above all of
 * them, then makes one new context per distinct group name, and finally rewrites the regions.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.imp.OneWayList;

import java.util.HashMap;
import java.util.Iterator;

public class ZoneGroupModelService extends FilteredModelService {

	public ZoneGroupModelService(ModelService original, boolean includeMeasurementOutsideSurveyAreaEnabled, boolean createCorrectedMeasuredPoints) {
		super(original, includeMeasurementOutsideSurveyAreaEnabled, createCorrectedMeasuredPoints);
		
		// Get all the old contexts
		for (Iterator i = original.allContexts(); i.hasNext();) {
			Context c = (Context) i.next();
			// New group ids start one above the largest original id, so with ids 3 and 7 the first
			// group gets 8 and the next 9.
			nextGroupId = Math.max(nextGroupId, c.getId()+1);
			contexts.add(c);
		}
		
		// Create the new groups based on old contexts and
		// construct mapping.
		for (Iterator i = original.allContexts(); i.hasNext(); ) {
			Context c = (Context) i.next();
			String name = c.getName();
			// Only the text after the first '@' names the group, so "Hall@North" joins group
			// "North" and "A@B@C" joins group "B@C".
			int index = name.indexOf('@');
			if (index >= 0) {
				String groupName = name.substring(index+1);
				Long groupId = (Long) groupIdByName.get(groupName);
				if (groupId == null) {
					groupId = nextGroupId++;
					groupIdByName.put(groupName, groupId);
					// The group context is added beside the originals rather than replacing them,
					// so allContexts returns both.
					contexts.add(new Context(groupId.longValue(), groupName));
					System.err.println("Creating new context group " + groupName + " #" + groupId);
				}
				System.err.println("Context " + c.getId() + "/" + c.getName() + " belongs to group " + groupName + " #" + groupId);
				groupIdByContextId.put(c.getId(), groupId);
			} else {
				// Group just maps to itself
				groupIdByContextId.put(c.getId(), c.getId());
			}
		}
		
		// Change contexts in the regions
		for (Iterator i = original.allMapPolygonRegions(); i.hasNext();) {
			MapPolygonRegion r = (MapPolygonRegion) i.next();
			// Looks up the group for the region's context; a context without '@' was mapped to its
			// own id, so its regions keep their context.
			Long groupId = (Long) groupIdByContextId.get(r.getContextId());
			System.err.println("Region changed from context " + r.getContextId() + " to " + groupId);
			regions.add(new MapPolygonRegion(groupId.longValue(), r.getMapPolygon()));
		}
	}
	
	/**
	 * @see FilteredModelService#allMapPolygonRegions()
	 */
	public Iterator allMapPolygonRegions() {
		return regions.iterator();
	}

	/**
	 * @see FilteredModelService#allContexts()
	 */
	public Iterator allContexts() {
		return contexts.iterator();
	}

	private HashMap groupIdByName = new HashMap();
	private HashMap groupIdByContextId = new HashMap();
	private OneWayList contexts = new OneWayList();
	private OneWayList regions = new OneWayList();
	private long nextGroupId = 0;


}
