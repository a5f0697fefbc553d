/*
 * Registers three map layers for survey data with the plugin manager: scanning data, interferer
 * data and spectrum data. Each layer wraps a graphics mapper in a lazy element inside its own
 * composite root and pairs it with a layer controller. The scanning layer follows the inspector
 * tool's selection and the spectrum layer follows the spectrum inspector tool. The interferer
 * layer uses a default controller. The constructor loads the interferer icon mapping from the
 * classpath for the interferer graphics factory.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.ui.inspection.InspectorPlugin;
import com.sellenia.sitesurvey.ui.inspection.SpectrumInspectorPlugin;
import com.sellenia.sitesurvey.ui.interferer.InterfererTypeSelection;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.ToolSelectionBasedLayerController;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SurveyDataPlugin implements Plugin {

    /**
     * The scanning id is this class's full name, while the other two ids are fixed strings. In
     * start, each id registers one layer together with its controller.
     */
    public final static String SCANNING_DATA_ID = SurveyDataPlugin.class.getName();
    public final static String INTERFERER_DATA_ID = "INTERFERER_DATA";
    public final static String SPECTRUM_DATA_ID = "SPECTRUM_DATA";

    private final SurveyRepository surveyRepository;
    private final GraphicsUpdater graphicsUpdater;
    private final MapPresentationModel mapPresentationModel;

    private final SurveyVisibilityModel surveyVisibilityModel;
    /**
     * Stays empty when the mapping resource is missing or cannot be read, because that failure is
     * caught and ignored.
     */
    private final Properties iconNameProperties;
    private final InterfererTypeSelection interfererTypeSelection;

    public SurveyDataPlugin(
        SurveyRepository surveyRepository,
        GraphicsUpdater graphicsUpdater,
        MapPresentationModel mapPresentationModel,
        SurveyVisibilityModel surveyVisibilityModel,
        InterfererTypeSelection interfererTypeSelection) {
        this.surveyRepository = surveyRepository;
        this.graphicsUpdater = graphicsUpdater;
        this.mapPresentationModel = mapPresentationModel;
        this.surveyVisibilityModel = surveyVisibilityModel;
        this.interfererTypeSelection = interfererTypeSelection;

        iconNameProperties = new Properties();
        try (InputStream props =
                getClass()
                    .getClassLoader()
                    .getResourceAsStream("interferer_icon_mapping.properties")) {
            // A missing resource comes back as null. Throwing here sends that case to the same
            // empty catch as a read error, so the properties stay empty.
            if (props == null) {
                throw new IOException();
            }
            iconNameProperties.load(props);
        } catch (IOException e) {
        }
    }

    @Override
    public void start(PluginManager pluginManager) {
        // access scanning data
        ToolSelectionBasedLayerController layerController = new ToolSelectionBasedLayerController(InspectorPlugin.ID);
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        SurveyScanningGraphicsMapper scanningsMapper = new SurveyScanningGraphicsMapper(
                surveyRepository,
                mapPresentationModel,
                graphicsUpdater,
                surveyVisibilityModel);
        scanningsMapper.start();
        root.add(LazyMapperGraphicsElement.create(scanningsMapper, graphicsUpdater));

        // access interferer data
        DefaultInterfererGraphicsFactory interfererGraphicsFactory = new DefaultInterfererGraphicsFactory(
                mapPresentationModel,
                iconNameProperties);
        // Besides the repository, map model, updater and visibility model shared by all mappers,
        // the interferer mapper also takes the interferer type selection.
        InterfererDataGraphicsMapper interfererDataGraphicsMapper = new InterfererDataGraphicsMapper(
                surveyRepository,
                mapPresentationModel,
                graphicsUpdater,
                surveyVisibilityModel,
                interfererGraphicsFactory,
                interfererTypeSelection);
        interfererDataGraphicsMapper.start();

        // access spectrum data
        DefaultSpectrumGraphicsFactory spectrumGraphicsFactory = new DefaultSpectrumGraphicsFactory(
                mapPresentationModel);
        SpectrumGraphicsMapper spectrumGraphicsMapper = new SpectrumGraphicsMapper(
                surveyRepository,
                mapPresentationModel,
                graphicsUpdater,
                surveyVisibilityModel,
                spectrumGraphicsFactory);
        // start registers the repaint listeners on the map model and the repository. Without it,
        // those changes request no repaint from this mapper.
        spectrumGraphicsMapper.start();

        CompositeGraphicsElement interfererRoot = new CompositeGraphicsElement();
        interfererRoot.add(LazyMapperGraphicsElement.create(interfererDataGraphicsMapper, graphicsUpdater));
        // Unlike the other two layers, the interferer layer's controller is not tied to a tool
        // selection.
        DefaultLayerController interfererLayerController = new DefaultLayerController();

        CompositeGraphicsElement spectrumRoot = new CompositeGraphicsElement();
        spectrumRoot.add(LazyMapperGraphicsElement.create(spectrumGraphicsMapper, graphicsUpdater));
        ToolSelectionBasedLayerController spectrumLayerController = new ToolSelectionBasedLayerController(SpectrumInspectorPlugin.ID);

        // Each layer element is created by its own controller, and that controller is then
        // registered under the same id.
        pluginManager.addLayer(SCANNING_DATA_ID, layerController.createElement(root, graphicsUpdater));
        pluginManager.addLayerController(SCANNING_DATA_ID, layerController);
        pluginManager.addLayer(INTERFERER_DATA_ID, interfererLayerController.createElement(interfererRoot, graphicsUpdater));
        pluginManager.addLayerController(INTERFERER_DATA_ID, interfererLayerController);
        pluginManager.addLayer(SPECTRUM_DATA_ID, spectrumLayerController.createElement(spectrumRoot, graphicsUpdater));
        pluginManager.addLayerController(SPECTRUM_DATA_ID, spectrumLayerController);
    }
}
