/*
 * Draws a marker at the latest GPS fix on the active map. start must be called once to register
 * the listeners. A GPS update caches the newest observation and asks for a repaint. Changes to the
 * presentation model or to any stored map also ask for a repaint. updateGraphics clears the root
 * composite, then projects the cached point onto the active map and adds a marker when the point
 * lies on that map.
 */
package com.sellenia.sitesurvey.ui.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.gps.GpsPoint;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.gps.GpsObservation;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.application.gps.GpsService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.StrokeShapeElement;
import com.sellenia.ui.graphics.awtgeom.DefaultShapeFactory;
import com.sellenia.ui.graphics.awtgeom.ShapeFactory;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class GPSPositionGraphicsMapper extends AbstractGraphicsMapper {

    private final GpsService gpsService;
    private final MapPresentationModel mapPresentationModel;
	private CompositeGraphicsElement root;
	/**
	 * Written by the GPS listener and read by updateGraphics. It stays null until the first GPS
	 * update arrives after start.
	 */
	private GpsObservation latestGpsObservation;
    private final MapRepository mapRepository;

    public GPSPositionGraphicsMapper(GpsService gpsService,
			 MapPresentationModel mapPresentationModel, MapRepository mapRepository) {
	    this.gpsService = gpsService;
		this.mapPresentationModel = mapPresentationModel;
        this.mapRepository = mapRepository;
        root = new CompositeGraphicsElement();
    }

	@Override
	public GraphicsElement getGraphics() {
		return root;
	}

	@Override
	public void updateGraphics() {
		root.removeAll();
	    // Before any fix has been received the layer stays empty.
	    if (latestGpsObservation == null) {
	        return;
	    }
        // The marker follows the map selected as active in the presentation model.
        Map activeMap = mapPresentationModel.getActiveMapSelection().getSelectedObject();
		GpsPoint gpsPoint = latestGpsObservation.getGpsPoint();
		// An IllegalArgumentException from the inclusion test or projection is swallowed, leaving
		// the already cleared layer empty for this update.
		try {
		    if (activeMap.includes(gpsPoint)) {
		        Position position = activeMap.getProjectedPosition(gpsPoint);
		        addGraphicsForCurrentPosition(position);
		    }
		} catch (IllegalArgumentException e) {
		    // ignore
		} 
	}

    private void addGraphicsForCurrentPosition(Position position) {
        Point2D point = mapPresentationModel.convertToPresentation(position);
        ShapeFactory shapeFactory = DefaultShapeFactory.getInstance();
        // With radius 5 the marker is a dark-blue disc with a black outline. A white circle of
        // radius 4 is added after it, giving a thin white ring just inside the black edge.
        int radius = 5;
        Ellipse2D circle = shapeFactory.createCircle(point, radius);
        root.add(new FillShapeElement(circle, Palette.DARK_BLUE));
        root.add(new StrokeShapeElement(circle, Color.BLACK));
        root.add(new StrokeShapeElement(shapeFactory.createCircle(
                point, radius - 1), Color.WHITE));
    }

    public void start() {
        gpsService.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // The observation is fetched when notified, not during updateGraphics, so each
                // repaint uses the last fix delivered.
                latestGpsObservation = gpsService.getLatestGpsObservation();
                requestRepaint();
            }
        });

        mapPresentationModel.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        });

        // Only updates to existing maps trigger a repaint, because they may change how the fix
        // projects. Maps being added or removed are ignored.
        mapRepository.addListener(new RepositoryListener<Map>() {
            @Override
            public void elementAdded(Map addedElement) {
                // ignore
            }

            @Override
            public void elementRemoved(Map removedElement) {
                // ignore
            }

            @Override
            public void elementUpdated(Map updatedElement, String propertyName) {
                requestRepaint();
            }
        });
    }
}
