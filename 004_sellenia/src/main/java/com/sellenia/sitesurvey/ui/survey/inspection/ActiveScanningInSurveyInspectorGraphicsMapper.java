/*
 * Keeps one composite graphics root that holds a marker for the scanning selected in the
 * SurveyInspector, or nothing at all. Updates from the inspector and from the map presentation
 * model only request a repaint. updateGraphics then empties the root and, when a scanning is
 * selected and its position is visible on the map, adds the element built by the
 * ActiveScanningGraphicsFactory.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

/**
 * Root of those graphics that represent the currently active scanning.
 */
public class ActiveScanningInSurveyInspectorGraphicsMapper extends AbstractGraphicsMapper {

    private final SurveyInspector inspector;
    private final ActiveScanningGraphicsFactory factory;
    private CompositeGraphicsElement root;
    private final MapPresentationModel mapPresentationModel;


    public ActiveScanningInSurveyInspectorGraphicsMapper(SurveyInspector inspector,
            ActiveScanningGraphicsFactory factory, MapPresentationModel mapPresentationModel) {
        this.inspector = inspector;
        this.mapPresentationModel = mapPresentationModel;
        // Both listeners only request a repaint; neither touches root itself.
        this.inspector.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                requestRepaint();
            }
        });

        this.factory = factory;
        root = new CompositeGraphicsElement();
        this.mapPresentationModel.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                requestRepaint();
            }
        });
    }

    public GraphicsElement getGraphics() {
        // Always returns the same root instance, because updateGraphics changes its children
        // rather than replacing it.
        return root;
    }

    public void updateGraphics() {
        // Cleared first, so the previous marker disappears even when nothing is selected or the
        // new position is off-screen.
        root.removeAll();

        if (!inspector.hasSelectedScanning()) {
            return;
        }

        RouteScanning recordingScanning = selectedRecordingScanning();
        // A scanning whose position is not visible in the map presentation model gets no marker.
        if (mapPresentationModel.isVisible(recordingScanning.position())) {
            root.add(factory.createGraphics(recordingScanning));
        }
    }

    private RouteScanning selectedRecordingScanning() {
        SurveyInspector surveyInspector = inspector;
        return surveyInspector.selectedRecordingScanning();
    }
}
