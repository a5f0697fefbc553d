/*
 * Offers one zone point as a point handle candidate: it reports the point's position and creates a
 * ZonePointHandle for it on demand. Candidates are equal when they wrap equal zone points.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.ZonePoint;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Position;

public class ZonePointHandleCandidate extends PointHandleCandidate {

	private final ZonePoint zonePoint;
	private final ZoneRepository repository;
	private final CommandExecutor commandExecutor;

	public ZonePointHandleCandidate(ZoneRepository repository, ZonePoint zonePoint,
			CommandExecutor commandExecutor) {
		this.repository = repository;
		this.zonePoint = zonePoint;
		this.commandExecutor = commandExecutor;
	}

	@Override
	public Position getPosition() {
		return zonePoint.getPosition();
	}

	@Override
	public Handle createHandle() {
		return new ZonePointHandle(repository, zonePoint, commandExecutor);
	}

	@Override
	public int hashCode() {
		// A constant hash stays consistent with equals whatever ZonePoint's hash does, at the cost
		// of putting every candidate in the same hash bucket.
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (!obj.getClass().equals(this.getClass())) {
			return false;
		} else {
			ZonePointHandleCandidate that = (ZonePointHandleCandidate) obj;
			return that.zonePoint.equals(zonePoint);
		}
	}
}
