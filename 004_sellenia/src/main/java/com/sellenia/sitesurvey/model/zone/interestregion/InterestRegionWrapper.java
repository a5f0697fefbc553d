/*
 * Pairs a visualization interest region with the zone it was built from, or with no zone when
 * built from a map position, and supplies EMPTY as the "nothing selected" value. Equality compares
 * the zone and the region together. EMPTY holds a placeholder zone rather than null, so hasZone
 * must be used to tell it apart from a real zone.
 */
package com.sellenia.sitesurvey.model.zone.interestregion;

import com.sellenia.modelservice.Point;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.model.map.Position;
import com.sellenia.visualization.InterestRegion;

public final class InterestRegionWrapper {

    /**
     * Builds the region from the ids of the zone's map and of the zone itself, so the zone's area
     * and map must already be set.
     */
    public static final InterestRegionWrapper create(final Zone zone) {
        InterestRegion zr = new InterestRegion(zone.getArea().getMap().getId().toLong(), zone.getId().toLong());
        return new InterestRegionWrapper(zr, zone);
    }
    public static final InterestRegionWrapper create(final Position position) {
        return new InterestRegionWrapper(position);
    }

    /**
     * Placeholder zone on a null map held by EMPTY, so EMPTY's zone is not null; hasZone treats it
     * as no zone.
     */
    private static final Zone NULL_ZONE = new Zone("empty zone", new Area(new NullMap()));        

	
    private final InterestRegion interestRegion;
    private final Zone zone;

    /**
     * Must stay below NULL_ZONE: static fields initialise in source order, so moving this above it
     * would leave EMPTY's zone null.
     */
    public static final InterestRegionWrapper EMPTY = new InterestRegionWrapper();

    private InterestRegionWrapper() {
    	interestRegion = new InterestRegion(-1l);
    	zone = NULL_ZONE;
    }

    private InterestRegionWrapper(final InterestRegion zr, final Zone zone) {
        this.interestRegion = zr;
        this.zone = zone;
    }

    /**
     * Position-based wrappers carry only the map id and the point, with the zone left null.
     */
    private InterestRegionWrapper(final Position position) {
    	Point point = new Point(position.getPoint().getX(), position.getPoint().getY());        
    	interestRegion = new InterestRegion(position.getMap().getId().toLong(), null, null, point);
    	zone = null;    	
    }

    public InterestRegion getInterestRegion() {
        return interestRegion;
    }

    /**
     * False when there is no region, or when both polygon and zone are missing; otherwise the
     * answer is whether the map includes the zone's area.
     */
    public boolean isVisibleOnMap(final Map map) {
        if (interestRegion == null) {
            return false;
        }
        if ((interestRegion.polygon == null) && (zone == null)) {
            return false;
        }
        if (!map.includes(zone.getArea())) {
            return false;
        }
        return true;
    }

	public Zone getZone() {
		return zone;
	}
	
	public boolean hasZone() {
		return zone != null && !zone.equals(NULL_ZONE);
	}

	/**
	 * Returns 0 for every instance, which stays consistent with equals but puts all instances in
	 * one hash bucket.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!obj.getClass().equals(getClass())) {
			return false;
		}
		InterestRegionWrapper that = (InterestRegionWrapper)obj;
		// Zone and region must each be null on both sides or non-null on both sides; non-null
		// pairs are then compared with equals.
		if (zone != null && that.zone == null) {
			return false;
		}
		if (zone == null && that.zone != null) {
			return false;
		}		
		if (interestRegion == null && that.interestRegion != null) {
			return false;
		}
		if (interestRegion != null && that.interestRegion == null) {
			return false;
		}
		if (interestRegion != null && that.interestRegion != null && zone != null && that.zone != null) {
			return zone.equals(that.zone) && interestRegion.equals(that.interestRegion); 
		}

		if (interestRegion != null && that.interestRegion != null && zone == null && that.zone == null) {
			return interestRegion.equals(that.interestRegion);
		}
		
		if (interestRegion == null && that.interestRegion == null && zone == null && that.zone == null) {
			return true;
		}		
		
		return false;
	}
	

}
