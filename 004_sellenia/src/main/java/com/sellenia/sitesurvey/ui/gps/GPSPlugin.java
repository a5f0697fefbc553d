/*
 * Provides the map layer showing the current GPS position. The constructor creates the position
 * mapper and starts its listeners at once, and start later adds it as a layer under the class
 * name.
 */
package com.sellenia.sitesurvey.ui.gps;

import com.sellenia.sitesurvey.ui.map.ObservableGraphicsUpdater;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.survey.application.gps.GpsService;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;

public class GPSPlugin implements Plugin {

    public static final Object ID = GPSPlugin.class.getName();
    private GPSPositionGraphicsMapper mapper;
    private final ObservableGraphicsUpdater graphicsUpdater;

    public GPSPlugin(GpsService gpsService,
            MapPresentationModel mapPresentationModel, ObservableGraphicsUpdater graphicsUpdater,
            MapRepository mapRepository) {
        this.graphicsUpdater = graphicsUpdater;
        this.mapper = new GPSPositionGraphicsMapper(gpsService,
                mapPresentationModel, mapRepository);
        // Listening begins at construction, before start(PluginManager). GPS updates that arrive
        // before the layer is added are therefore already cached by the mapper.
        this.mapper.start();
    }

    public void start(PluginManager pluginManager) {
		// The mapper is wrapped in a lazy element together with the shared updater that drives its
		// redraws.
		pluginManager.addLayer(ID, LazyMapperGraphicsElement.create(mapper, graphicsUpdater));
    }

}
