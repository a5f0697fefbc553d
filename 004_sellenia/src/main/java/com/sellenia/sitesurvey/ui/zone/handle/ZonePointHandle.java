/*
 * Wraps one zone point as a handle. Moving the handle writes the new point into the zone point and
 * reports the owning zone as updated in the repository. Deleting it yields a command that removes
 * the point's area point from the zone's area. Handles are equal when they wrap equal zone points.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZonePoint;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

public class ZonePointHandle extends AbstractHandle {

	private final ZoneRepository repository;
	private final ZonePoint zonePoint;

	public ZonePointHandle(ZoneRepository repository, ZonePoint zonePoint, CommandExecutor commandExecutor) {
		// Each argument must be non-null, else an IllegalArgumentException names the one that
		// failed.
		if (repository == null) {
			throw new IllegalArgumentException("repository: null");
		}
		if (zonePoint == null) {
			throw new IllegalArgumentException("zonePoint: null");
		}
		if (commandExecutor == null) {
			throw new IllegalArgumentException("commandExecutor: null");
		}
		this.repository = repository;
		this.zonePoint = zonePoint;
	}

	@Override
	public void moveTo(Point<Double> point) {
		zonePoint.setPoint(point);
		// The owning zone is reported, so repository listeners see the move as an update of that
		// zone.
		repository.entityUpdated(zonePoint.getZone());
	}

	@Override
	public boolean hasValidPosition() {
		// Valid only while the whole zone area still forms a valid polygon, so moving one point
		// can make the handle invalid.
		return getZone().getArea().hasValidPolygon();
	}

	public Zone getZone() {
		return zonePoint.getZone();
	}

	@Override
	public Position getPosition() {
		return zonePoint.getPosition();
	}

	public ZonePoint getPoint() {
		return zonePoint;
	}

	@Override
	public Command delete() {
		return new Command() {

			@Override
			public void execute() throws CommandException {
				// The zone is read when the command runs, not when the command is created.
				Zone zone = zonePoint.getZone();
				zone.getArea().delete(zonePoint.getAreaPoint());
			}

			@Override
			public void undo() {
			}

			@Override
			public void redo() {
			}
		};
	}

	public ZoneRepository getRepository() {
		return repository;
	}

	@Override
	public int hashCode() {
		return getPosition().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (!obj.getClass().equals(this.getClass())) {
			return false;
		} else {
			ZonePointHandle that = (ZonePointHandle) obj;
			return that.zonePoint.equals(zonePoint);
		}
	}

	@Override
	public String toString() {
		return "ZonePointHandle<" + getPosition() + ">";
	}
}
