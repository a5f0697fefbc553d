/*
 * Keeps the coordinate state of one map view: the active map selection, a scale transform, a zoom
 * controller and a presentation model that share that one transform, and a point converter whose
 * delegate can be swapped. When the selection reports an update, the listener registered in the
 * constructor sets the zoom controller's view size to the selected map's width and height. Both
 * createWithActiveMap and centerTo select a map first, so that listener runs before anything else
 * uses the zoom controller.
 */
package com.sellenia.sitesurvey.ui.map.coordinatemodel;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.transform.ScaleTransform;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.tool.DelegatingPointConverter;
import com.sellenia.ui.tool.PointConverter;
import com.sellenia.ui.transform.ZoomController;

public class MapCoordinateModel {

    /**
     * The selection is made after construction, when the listener and the zoom controller both
     * exist, so the new model starts with a view size that fits the given map.
     */
    public static MapCoordinateModel createWithActiveMap(Map map) {
        MapCoordinateModel model = new MapCoordinateModel();
        model.getActiveMapSelection().select(map);
        return model;
    }

    private DelegatingPointConverter delegatingPointConverter;
    private ScaleTransform transform;
    private ZoomController zoomController;
    private final ActiveMapSelection activeMapSelection;
    private MapPresentationModel mapPresentationModel;
    
    public MapCoordinateModel() {
        activeMapSelection = new ActiveMapSelection();
        // The listener reads zoomController only when it fires, so it depends on no selection
        // update arriving before the zoom controller is assigned further down.
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateZoomControllerViewSize(activeMapSelection.getSelectedObject());
            }
        });
        delegatingPointConverter = new DelegatingPointConverter();
        // This one transform is passed to both the zoom controller and the presentation model, so
        // both work on the same instance.
        transform = new ScaleTransform();
        zoomController = new ZoomController(transform);
        mapPresentationModel = new MapPresentationModel(activeMapSelection, transform);
    }

    public PointConverter getPointConverter() {
        return delegatingPointConverter;
    }

    public Transform getTransform() {
        return transform;
    }

    public ZoomController getZoomController() {
        return zoomController;
    }
    
    public ActiveMapSelection getActiveMapSelection() {
        return activeMapSelection;
    }

    public MapPresentationModel getMapPresentationModel() {
        return mapPresentationModel;
    }

    /**
     * Only the delegate is replaced, not the converter object, so callers that kept the result of
     * getPointConverter use the new delegate with no further wiring.
     */
    public void setPointConverter(PointConverter pointConverter) {
        delegatingPointConverter.setDelegate(pointConverter);
    }

    /**
     * Expects a non-null map, because the listener passes the current selection straight in and
     * its width and height are read at once.
     */
    private void updateZoomControllerViewSize(Map map) {
        zoomController.setViewSize(map.getWidth(), map.getHeight());
    }
    
    /**
     * The position's map is selected before centering, so the view size already matches that map
     * when the viewport is centered on the point in model coordinates.
     */
    public void centerTo(Position position) {
        ActiveMapSelection activeMapSelection = getActiveMapSelection();
        activeMapSelection.select(position.getMap());
        getZoomController().setViewPortCenterToModelCoordinates(
                position.getPoint());
    }
}
