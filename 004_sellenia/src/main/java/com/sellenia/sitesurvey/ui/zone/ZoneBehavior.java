/*
 * Turns user input in view coordinates into zone builder calls, converting each point to model
 * coordinates through the map presentation model first. endArea stores the finished zone only when
 * it is valid, through an atomic command, and then ends building in both cases, so an invalid
 * outline is dropped.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.geometry.Point;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;

public class ZoneBehavior {
	
    private final ZoneRepository repository;
    private final ZoneBuilder zoneBuilder;
    private final MapPresentationModel mapPresentationModel;
    private final CommandExecutor commandExecutor;

    public ZoneBehavior(ZoneRepository repository, MapPresentationModel mapPresentationModel, ZoneBuilder zoneBuilder, CommandExecutor commandExecutor) {
    	this.repository = repository;
    	this.mapPresentationModel = mapPresentationModel;
    	this.zoneBuilder = zoneBuilder;
    	this.commandExecutor = commandExecutor;
    }

    /**
     * Is area started.
     * 
     * @return true, if a zone is being built
     */
    public boolean isAreaStarted() {
        return zoneBuilder.isBuildingArea();
    }

    public void addPoint(Point<Double> point) {
    	Point<Double> modelPoint = mapPresentationModel.convertToModel(point);
        // Points the builder refuses are ignored without notice.
        if (zoneBuilder.canAdd(modelPoint)) {
            zoneBuilder.add(modelPoint);
        }
    }

    public void endArea() {
        if (!isAreaStarted()) {
            return;
        }
        if (zoneBuilder.isCurrentAreaValid()) {
            // The zone is read from the builder inside the runnable, so the runnable has to run
            // before endPolygonZoneBuilding below clears the points.
            Runnable runnable = new Runnable() {
                
                public void run() {
                    repository.add(zoneBuilder.getCurrentPolygonZone());
                }
            };
            commandExecutor.executeIgnoringException(new AtomicOperationCommand(runnable));
        }
        // Reached for valid and invalid outlines alike; it clears the points and notifies
        // listeners.
        zoneBuilder.endPolygonZoneBuilding();
    }

    public void updateCandidatePoint(Point<Double> point) {
        zoneBuilder.updateCandidate(mapPresentationModel.convertToModel(point));
    }

    public boolean canEndNear(Point<Double> point) {
        // True when the point lies within the builder's snap distance of the zone's first point.
        return zoneBuilder.canEndPolygonZoneBuildingWithSnappingToStartPoint(mapPresentationModel.convertToModel(point));
    }
    
}
