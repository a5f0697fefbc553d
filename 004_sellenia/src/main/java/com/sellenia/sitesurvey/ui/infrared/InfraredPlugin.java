/*
 * Plugs infrared transmitter support into the plugin manager. On start it builds a graphics mapper
 * over the transmitter repository and registers, all under one ID: a lazily mapped layer, a
 * placement tool, a handle source, the layer controller and a popup menu contributor. A single
 * DefaultLayerController is shared by the layer element, the tool, the handle source and the
 * registration, so all of them act on the same layer. The injected change-identifier controller
 * reaches the user through the handle popup menu.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitterRepository;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.handle.LayerHandleController;

public class InfraredPlugin implements Plugin {

  /**
   * The fully qualified class name serves as the key for every registration made in start.
   */
  public static final String ID = InfraredPlugin.class.getName();

  private final MapPresentationModel mapPresentationModel;
  private final GraphicsUpdater graphicsUpdater;
  private DefaultLayerController layerController;
  private final InfraredTransmitterRepository infraredRepository;
  private final CommandExecutor commandExecutor;
  private InfraredTransmitterService infraredTransmitterService;
  private final ChangeInfraredTransmitterIdController changeInfraredTransmitterIdController;

  public InfraredPlugin(MapPresentationModel mapPresentationModel, GraphicsUpdater graphicsUpdater,
      InfraredTransmitterRepository infraredTransmitterRepository, InfraredTransmitterService infraredTransmitterService,
      ZoneRepository zoneRepository, CommandExecutor commandExecutor,
      ChangeInfraredTransmitterIdController changeInfraredTransmitterIdController) {
    this.mapPresentationModel = mapPresentationModel;
    this.graphicsUpdater = graphicsUpdater;
    this.infraredRepository = infraredTransmitterRepository;
    this.infraredTransmitterService = infraredTransmitterService;
    this.commandExecutor = commandExecutor;
    this.changeInfraredTransmitterIdController = changeInfraredTransmitterIdController;
    // One layer controller per plugin instance; start hands this same instance to every piece it
    // registers.
    this.layerController = new DefaultLayerController();
  }

  @Override
  public void start(PluginManager pluginManager) {
    InfraredTransmitterGraphicsFactory factory = new InfraredTransmitterGraphicsFactory(this.mapPresentationModel);
    InfraredTransmitterGraphicsMapper infraredGraphicsMapper =
        new InfraredTransmitterGraphicsMapper(this.graphicsUpdater, this.mapPresentationModel, this.infraredRepository, factory);
    // The mapper is started before being wrapped and registered as a layer.
    infraredGraphicsMapper.start();
    pluginManager.addLayer(ID,
        this.layerController.createElement(LazyMapperGraphicsElement.create(infraredGraphicsMapper, this.graphicsUpdater), this.graphicsUpdater));
    pluginManager.addTool(ID, new InfraredTransmitterTool(this.mapPresentationModel,
        this.infraredTransmitterService, this.commandExecutor, this.layerController));
    // The handle source is wrapped by a LayerHandleController bound to the same layer controller.
    pluginManager.addHandleSource(ID, new LayerHandleController(this.layerController).create(new InfraredTransmitterHandleSource(
        this.infraredRepository, this.infraredTransmitterService)));
    pluginManager.addLayerController(ID, layerController);

    // The injected controller is what the popup contributor uses to open the change-identifier
    // dialog.
    HandlePopupMenuContributor contributor = new InfraredTransmitterHandlePopupMenuContributor(changeInfraredTransmitterIdController);
    pluginManager.addHandlePopupMenuContributor(ID, contributor);
  }

}
