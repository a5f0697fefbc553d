/*
 * Selects access points on the map by hovering over them. Each mouse move stores the pointer
 * location and restarts a single-shot 300 ms timer, so selection runs only once the pointer has
 * rested. When the timer fires, the nearest composite access point is looked up in model
 * coordinates. If it lies within the on-screen selection radius, its radios become the selected
 * group and the heatmap is limited to them; otherwise the selection is cleared and the heatmap
 * shows all measurements. The constructor also registers an event filter that rejects mouse
 * presses landing close to an access point, but only while no survey is recording.
 */
package com.sellenia.stimpy.app.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.ui.selection.MeasurementSelectionModel;
import com.sellenia.ui.graphics.JGraphics;
import com.sellenia.ui.tool.EventFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.Timer;

public class AccessPointSelectionListener
{
    private static final int SURVEY_START_PREVENTION_THRESHOLD = 30; // distance to access point within which a mouse press does not start a survey
    /**
     * Radius in presentation coordinates for hover selection, tested with strict less-than, so a
     * distance of exactly 50 clears the selection.
     */
    private static final int SELECTION_DISTANCE_THRESHOLD = 50;
    
    
    private final Timer timer;
    private final SiteSurveyApplication application;
    /**
     * Null until the first move event; the timer callback ignores a null location.
     */
    private Point2D currentMouseLocation;
    

    public AccessPointSelectionListener(final SiteSurveyApplication application)
    {
        this.application = application;
        // Each constructed listener registers one more filter on the shared tool system.
        addSurveyStartFilter();
        this.timer = new Timer(300, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (currentMouseLocation == null)
                    return;
                // Reads the field when the timer fires, so the latest recorded location is used,
                // not the one that restarted the timer.
                selectAccessPointAt(Point.create(currentMouseLocation));
            }
        });
        // Single-shot plus restart() debounces moves: moves at 0, 100 and 250 ms produce one
        // firing at about 550 ms.
        this.timer.setRepeats(false);
    }
    

    public MouseMotionListener createMouseMotionListener(final JGraphics graphics) {
        return new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e)
            {
                // The converted point is later treated as a presentation point by
                // selectAccessPointAt.
                currentMouseLocation = graphics.convert(e.getPoint());
                // During recording the location is still tracked, but no hover selection is
                // scheduled.
                if (application.getSurveyRecorder().isRecording()) return;
                timer.restart();
            }
        };
    }
    
    
    private void selectAccessPointAt(Point<Double> presentationPoint)
    {
        CompositeAccessPoint nearestAccessPoint = findNearestAccessPoint(convertFromPresentation(presentationPoint));
        // Null when the repository is empty or no access point has a position; the current
        // selection is then left untouched.
        if (nearestAccessPoint == null)
            return;
        if (isWithinSelectionThreshold(nearestAccessPoint, presentationPoint)) {
            select(nearestAccessPoint);
            // Runs even when select() returned early because the same radios were already
            // selected.
            showHeatmapOnSelectedAccessPoints();
        }
        else {
            clearAccessPointSelection();
            showHeatmapOnAllAccessPoints();
        }
    }


    private void showHeatmapOnAllAccessPoints()
    {
        application.getMeasurementSelectionModel().select(application.getMeasurementSelectionModel().getAllMeasurementsSelection());
    }


    private void showHeatmapOnSelectedAccessPoints()
    {
        MeasurementSelectionModel model = application.getMeasurementSelectionModel();
        model.select(model.getSelectedAccessPointsSelection());
    }


    private Point<Double> convertFromPresentation(Point<Double> point) {
        return new PointDistanceConverter(application.getMapCoordinateModel().getMapPresentationModel()).convertFromPresentation(point);
    }


    private void select(CompositeAccessPoint ap) {
        List<AccessPoint> currentRadios = application.getAccessPointService().getSelectedAccessPointsGroup().listMembers();
        List<AccessPoint> selectedRadios = ap.getAccessPoints();
        // List equality depends on order, so the same radios in a different order still cause a
        // clear and rebuild.
        if (currentRadios.equals(selectedRadios)) return;
        // Clearing first makes the group hold exactly the hovered access point's radios.
        clearAccessPointSelection();
        for (AccessPoint each : ap.getAccessPoints()) {
            application.getAccessPointService().getSelectedAccessPointsGroup().add(each);
        }
    }


    private void clearAccessPointSelection() {
        application.getAccessPointService().getSelectedAccessPointsGroup().removeAll();
    }


    private CompositeAccessPoint findNearestAccessPoint(Point<Double> point) {
        return new NearestAccessPointFinder(application.getDomain().getCompositeAccessPointRepository()).find(point);
    }
    

    private boolean isWithinSelectionThreshold(CompositeAccessPoint accessPoint, Point<Double> point) {
        return distanceToAccessPointInPresentationCoordinates(point, accessPoint) < SELECTION_DISTANCE_THRESHOLD;
    }
    
    
    private double distanceToAccessPointInPresentationCoordinates(Point<Double> point, CompositeAccessPoint accessPoint) {
        return new PointDistanceConverter(
            application.getMapCoordinateModel().getMapPresentationModel()).distanceToAccessPointInPresentationCoordinates(point, accessPoint);
    }

    
    private void addSurveyStartFilter() {
        application.getToolSystem().addEventFilter(new EventFilter() {
            public boolean accepts(com.sellenia.ui.event.MouseEvent wrapper) {
                if (application.getSurveyRecorder().isRecording())
                    return true;
                // The wrapper point is treated as presentation coordinates and converted to the
                // model before searching.
                Point<Double> searchPoint = convertFromPresentation(wrapper.getPoint());
                CompositeAccessPoint nearest = findNearestAccessPoint(searchPoint);
                // This distance is measured in model coordinates, unlike the hover radius.
                // Returning false rejects the press, so it cannot start a survey.
                if (nearest != null && nearest.getPosition().getPoint().distance(searchPoint) < SURVEY_START_PREVENTION_THRESHOLD)
                    return false;
                return true;
            }
        });
    }
    
}
