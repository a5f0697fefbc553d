/*
 * Contributes the heatmap drawing layer to the plugin manager. The constructor creates a composite
 * root for the heatmap shapes and wraps it in an alpha element. It makes that wrapper translucent
 * while a survey recording runs and gives the root to a HeatmapGraphicsMapper. start then begins
 * the mapper's updates and registers the wrapper as a layer under ID.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.heatmap.ContourVisibilityModel;
import com.sellenia.sitesurvey.heatmap.HeatmapPublisher;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.AlphaCompositeGraphicsElement;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class HeatmapsPlugin implements Plugin {

    /**
     * The layer key is this class's fully qualified name.
     */
    public static final Object ID = HeatmapsPlugin.class.getName();
    private final HeatmapGraphicsMapper heatmapGraphicsMapper;
    private final GraphicsElement layer;

    @SuppressWarnings("Convert2Lambda")
    public HeatmapsPlugin(final Transform transform,
                          final HeatmapPublisher heatmapPublisher,
                          final GraphicsUpdater graphicsUpdater,
                          final ContourVisibilityModel contourVisibilityModel,
                          final SurveyRecorder surveyRecorder) {
        final CompositeGraphicsElement root = new CompositeGraphicsElement();

        final AlphaCompositeGraphicsElement alpha = new AlphaCompositeGraphicsElement(root);
        surveyRecorder.addListener(new BaseRecordingBuilderListener() {
            public void recordingStarted() {
                // Half opacity while recording and full opacity after it stops. Each change is
                // followed by a graphics update notification so that the new opacity is shown.
                alpha.setAlpha(0.5f);
                graphicsUpdater.notifyGraphicsUpdated();
            }

            public void recordingStopped() {
                alpha.setAlpha(1.0f);
                graphicsUpdater.notifyGraphicsUpdated();
            }
        });
        // The registered layer is the alpha wrapper, not the root, so the opacity applies to
        // everything the mapper draws into the root.
        this.layer = alpha;
        heatmapGraphicsMapper = new HeatmapGraphicsMapper(root, graphicsUpdater, transform, heatmapPublisher, contourVisibilityModel);
    }

    @Override
    public void start(PluginManager pluginManager) {
        // The mapper is started, and so draws its first heatmap, before the layer is added.
        heatmapGraphicsMapper.start();
        pluginManager.addLayer(ID, layer);
    }
}
