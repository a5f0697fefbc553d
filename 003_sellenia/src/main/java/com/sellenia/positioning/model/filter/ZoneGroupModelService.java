/*
 * Wraps a model service so that contexts whose names share the text after an '@' appear as one
 * merged context, and polygon regions move to that merged context. The constructor reads every
 * context and region from the delegate once. It gives each group a new id above all existing
 * context ids, and stores the results in two lists that the overrides return. Other methods come
 * from the superclass, and later changes in the delegate are not seen here.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.imp.OneWayList;

import java.util.HashMap;
import java.util.Iterator;

public class ZoneGroupModelService extends FilteredModelService {

    /**
     * Maps each group name to its assigned id, so a later context with the same suffix joins the
     * existing group instead of creating another one.
     */
    private HashMap contextGroupIds = new HashMap();
    /**
     * Maps every delegate context id to the id that replaces it: its own id when the name has no
     * '@', otherwise its group id.
     */
    private HashMap contextToGroup = new HashMap();

    /**
     * Contexts this service exposes: delegate contexts without '@' plus one new context per group;
     * the grouped originals are left out.
     */
    private OneWayList groupedContexts = new OneWayList();
    private OneWayList groupedRegions = new OneWayList();

    private long nextGroupId = 0;

    /**
     * Constructor. Contexts whose name contains '@' are merged into a group
     * named by the text after the '@'; regions are moved to the group of
     * their context.
     * @param delegate The {@link ModelService} that this instance will serve.
     * Must not be <code>null</code>.
     * @param filterMapRegions passed on to the superclass.
     * @param filterMapPoints passed on to the superclass.
     */
    public ZoneGroupModelService(ModelService delegate, boolean filterMapRegions, boolean filterMapPoints) {
        super(delegate, filterMapRegions, filterMapPoints);

        for (Iterator i = delegate.allContexts(); i.hasNext();) {
            final Context context = (Context) i.next();
            // Group ids start one above the largest context id so they cannot collide; for
            // example, context ids 3 and 7 make the first group id 8. This pass must finish before
            // grouping begins.
            nextGroupId = Math.max(nextGroupId, context.getId() + 1);
        }

        for (Iterator i = delegate.allContexts(); i.hasNext();) {
            final Context context = (Context) i.next();
            final String name = context.getName();

            // Only the first '@' counts, so "desk@east@2" gives group "east@2". A null name would
            // throw NullPointerException here.
            int atIdx = name.indexOf('@');
            if (atIdx >= 0) {
                final String groupName = name.substring(atIdx + 1);
                Long groupId = (Long) contextGroupIds.get(groupName);
                if (groupId == null) {
                    groupId = nextGroupId++;
                    contextGroupIds.put(groupName, groupId);
                    groupedContexts.add(new Context(groupId, groupName));
                    System.err.println("Creating new context group " + groupName + " #" + groupId);
                }
                System.err.println("Context " + context.getId() + "/" + context.getName() + " belongs to group " + groupName + " #" + groupId);
                contextToGroup.put(context.getId(), groupId);
            } else {
                contextToGroup.put(context.getId(), context.getId());
                groupedContexts.add(context);
            }
        }

        for (Iterator i = delegate.allMapPolygonRegions(); i.hasNext();) {
            final MapPolygonRegion region = (MapPolygonRegion) i.next();

            // The lookup yields null when the region's context id was not among the delegate's
            // contexts.
            final Long newGroupId = (Long) contextToGroup.get(region.getContextId());
            System.err.println("Region changed from context " + region.getContextId() + " to " + newGroupId);

            groupedRegions.add(new MapPolygonRegion(newGroupId, region.getMapPolygon()));
        }

    }


    @Override
    public Iterator allMapPolygonRegions() {
        return groupedRegions.iterator();
    }

    @Override
    public Iterator allContexts() {
        return groupedContexts.iterator();
    }

}
