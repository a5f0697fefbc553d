/*
 * Offers a whole zone as a polygon handle candidate. It reports whether a map position falls
 * inside the zone's area and creates one ZonePointHandle per zone point. Equality needs the same
 * zone and the same repository; the hash uses the zone alone, which equal candidates share.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZonePoint;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PolygonHandleCandidate;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZonePolygonHandleCandidate extends PolygonHandleCandidate {

	private final Zone zone;
	private final ZoneRepository zoneRepository;
	private final CommandExecutor commandExecutor;

	public ZonePolygonHandleCandidate(Zone zone, ZoneRepository zoneRepository, CommandExecutor commandExecutor) {
		// All three arguments are required; a null fails at once with an IllegalArgumentException.
		if (zone == null) {
			throw new IllegalArgumentException("zone == null");
		}
		if (zoneRepository == null) {
			throw new IllegalArgumentException("zoneRepository == null");
		}
		if (commandExecutor == null) {
			throw new IllegalArgumentException("commandExecutor == null");
		}
		this.zone = zone;
		this.zoneRepository = zoneRepository;
		this.commandExecutor = commandExecutor;
	}

	@Override
	public Iterator<Handle> createHandles() {
		// Handles follow the zone's point iterator order; a zone with no points gives an empty
		// iterator.
		List<Handle> result = new ArrayList<Handle>();
		Iterator<ZonePoint> points = zone.zonePointIterator();
		while (points.hasNext()) {
			ZonePoint point = points.next();
			result.add(new ZonePointHandle(zoneRepository, point, commandExecutor));
		}
		return result.iterator();
	}

	@Override
	public boolean includes(Position position) {
		// The map is compared first, so a position on another map with matching coordinates is not
		// counted; only then is the polygon tested.
		return position.getMap().equals(zone.getMap())
				&& zone.getArea().asPolygon().includes(position.getPoint());
	}

	@Override
	public int hashCode() {
		return zone.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!obj.getClass().equals(this.getClass())) {
			return false;
		}
		ZonePolygonHandleCandidate that = (ZonePolygonHandleCandidate) obj;
		return that.zone.equals(zone) && that.zoneRepository.equals(zoneRepository);
	}

}
