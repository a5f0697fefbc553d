/*
 * Wires the access point features into the map when the plugin manager starts the plugin; the
 * constructor only stores collaborators, so the tool and handle source fields stay null until
 * start runs. start builds a graphics mapper over the composite repository, the two tools, and the
 * handle sources and popup contributors. It then registers the access point layer, a separate
 * names layer and the antenna direction handles with the plugin manager. It also listens to the
 * survey recorder to fade the access point layer while recording, and to the position selector to
 * change the selected radio group when the user clicks near radios.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.selection.PositionSelector;
import com.sellenia.sitesurvey.ui.view.ZoomPopupMenu;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.AlphaCompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.layers.AbstractLayerController;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.graphics.layers.handle.LayerHandleController;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.menu.PopupMenuBuilder;
import com.sellenia.ui.transform.ZoomController;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class AccessPointPlugin implements Plugin {
    
    protected static final Logger LOGGER = Logger.getLogger( AccessPointPlugin.class );
    public static final String ID = AccessPointPlugin.class.getName();
    
    /**
     * Plugin manager keys for the names layer and the two tools, each formed by appending a suffix
     * to ID.
     */
    public static final String NAME_LAYER_ID = ID + ".apNames";
    public static final String TOOL_ID = ID + ".tool";
    public static final String COMPOSITE_TOOL_ID = ID + ".composite_tool";
    /**
     * A plain object that is compared only by identity and serves as the key for the antenna
     * direction handle source.
     */
    public static final Object ANTENNA_DIRECTION_ID = new Object();
    
    private final GraphicsUpdater graphicsUpdater;

    private AccessPointTool accessPointTool;

    private CompositeAccessPointTool compositeAccessPointTool;

    private AccessPointHandleSource handleSource;
    
    private final MapPresentationModel mapPresentationModel;

    private final CommandExecutor commandExecutor;
    
    private final AccessPointService accessPointService;
    
    private final PositionSelector positionSelector;
    
    private final ZoomController zoomController; 
    
    private final CompositeAccessPointRepository compositeAccessPointRepository;

    private final Editor<SimulatedAccessPoint> radioEditor;

    private final SurveyRecorder surveyRecorder;

    public AccessPointPlugin(
            MapPresentationModel mapPresentationModel,
            CompositeAccessPointRepository compositeAccessPointRepository,
            GraphicsUpdater graphicsUpdater,
            CommandExecutor commandExecutor,
            AccessPointService accessPointService,
            PositionSelector positionSelector,
            ZoomController zoomController,
            Editor<SimulatedAccessPoint> radioEditor,
            SurveyRecorder surveyRecorder ) {
        this.mapPresentationModel = mapPresentationModel;
        this.compositeAccessPointRepository = compositeAccessPointRepository;
        this.graphicsUpdater = graphicsUpdater;
        this.commandExecutor = commandExecutor;
        this.accessPointService = accessPointService;
        this.positionSelector = positionSelector;
        this.zoomController = zoomController;
        this.radioEditor = radioEditor;
        this.surveyRecorder = surveyRecorder;
    }

    @Override
    public void start( PluginManager pluginManager ) {

        // The factory can be replaced through a system property; see createGraphicsFactory.
        AccessPointGraphicsFactory accessPointGraphicsFactory = createGraphicsFactory();
        
        DefaultLayerController accessPointLayerController = new DefaultLayerController();
        
        AccessPointGraphicsMapper accessPointGraphicsMapper = new AccessPointGraphicsMapper( 
                compositeAccessPointRepository,
                mapPresentationModel, 
                accessPointGraphicsFactory, 
                graphicsUpdater,
                accessPointService.getMyAccessPointsGroup(),
                accessPointService.getSelectedAccessPointsGroup() );
        
        // The mapper is started here, before the tools, layer elements and names controller that
        // use it are created.
        accessPointGraphicsMapper.start();
        // This tool gets its own zoom popup menu; a second zoom menu is created below for the
        // composite tool's combined menu.
        accessPointTool = new AccessPointTool(
                accessPointService,
                mapPresentationModel,
                commandExecutor, new ZoomPopupMenu( zoomController ) );

        
        handleSource = new AccessPointHandleSource( compositeAccessPointRepository, accessPointService );
        
        PopupMenu zoomPopupMenu = new ZoomPopupMenu( zoomController );
        PopupMenu radioPopupMenu = 
                new PopupMenuAdapter( 
                        new EditRadioPopupMenu( 
                                accessPointService,
                                mapPresentationModel,
                                radioEditor ) );
        // The composite menu activates its menus in the given order, so the radio edit entries
        // come before the zoom entries.
        PopupMenu compositeMenu = new CompositePopupMenu( radioPopupMenu, zoomPopupMenu );
        compositeAccessPointTool = new CompositeAccessPointTool( accessPointService, mapPresentationModel, commandExecutor, compositeMenu, radioEditor );
        LayerHandleController accessPointLayerhandleController = 
                new LayerHandleController( accessPointLayerController );
        LayerController accessPointNamesController = 
                createAccessPointNamesLayerController( accessPointGraphicsMapper );
        
        pluginManager.addTool( TOOL_ID, this.accessPointTool );
        pluginManager.addTool( COMPOSITE_TOOL_ID, this.compositeAccessPointTool );
        
        // The layer element wraps the mapper lazily, and the alpha wrapper lets the recorder
        // listener below change its opacity without rebuilding the element.
        GraphicsElement accessPointsLayerElement = accessPointLayerController.createElement( LazyMapperGraphicsElement.create( accessPointGraphicsMapper, graphicsUpdater ), graphicsUpdater );
        final AlphaCompositeGraphicsElement accessPointsWithAlpha = new AlphaCompositeGraphicsElement( accessPointsLayerElement );
        this.surveyRecorder.addListener( new BaseRecordingBuilderListener() {
            public void recordingStarted() {
                // The layer is drawn at half opacity while a survey is being recorded, and full
                // opacity is restored when recording stops.
                accessPointsWithAlpha.setAlpha( 0.5F );
            }

            public void recordingStopped() {
                accessPointsWithAlpha.setAlpha( 1F );
            }
        } );
        pluginManager.addLayer( ID, accessPointsWithAlpha );
        pluginManager.addLayerController( ID, accessPointLayerController );
        // The access point handles and the antenna handles are both registered through the same
        // layer handle controller, which is built on the access point layer controller.
        pluginManager.addHandleSource( ID, accessPointLayerhandleController.create( handleSource ) );
        pluginManager.addHandlePopupMenuContributor( 
                ID, 
                new AccessPointHandlePopupMenuContributor( accessPointService, this.commandExecutor ) );
        
        // The names layer draws nothing itself; its controller shows or hides names by switching
        // name visibility on the graphics mapper.
        pluginManager.addLayer( NAME_LAYER_ID, new NullGraphicsElement() );
        pluginManager.addLayerController( NAME_LAYER_ID, accessPointNamesController );
        pluginManager.addHandleSource( 
                ANTENNA_DIRECTION_ID, 
                accessPointLayerhandleController.create( 
                        new AntennaHandleSource( compositeAccessPointRepository, mapPresentationModel.getTransform() ) ) );

        // register the position selector to select the composite ap's nearby the user is clicking
        positionSelector.addUpdateListener( new UpdateListener() {

            @Override
            public void stateUpdated() {

                // Clicks are ignored while the access point layer is hidden, so radios that are
                // not shown cannot be selected.
                if ( !accessPointLayerController.isLayerVisible() ) {
                    return;
                }

                /*
                 * A drag'o'selection that includes one or more radios of a composite ap
                 * results selection of all the radios of the composite.
                 */

                RadioGroup selectedAccessPointsGroup = 
                        accessPointService.getSelectedAccessPointsGroup();
                
                // Example: three radios of one composite lie near the click and one of them is
                // selected; 3 is more than 1 and differs from the 1 selected, so all three are
                // added. If all three were already selected, the branch below toggles each one and
                // clears them, and a single nearby radio is always toggled.
                List< AccessPoint > nearestRadios = getNearestRadios( positionSelector.getPosition() );
                if ( nearestRadios.size() > 1 && 
                     nearestRadios.size() != countSelectedRadios( nearestRadios ) ) {
                    for ( AccessPoint each : nearestRadios ) {
                        selectedAccessPointsGroup.add( each );
                    }
                } else {
                    /*
                     * Normal behaviour: the selection of the radios under the position (2D) pointer is toggled
                     */
                    for ( AccessPoint each : nearestRadios ) {
                        // This branch is reached with no radio, one radio, or several that are all
                        // selected, so it either toggles one radio or deselects the whole group.
                        if ( selectedAccessPointsGroup.contains( each ) ) {
                            selectedAccessPointsGroup.remove(
                                each );
                        } else {
                            selectedAccessPointsGroup.add( each );
                        }
                    }  
                }
            }
        } );
        
        // This instance is separate from the one wrapped for the composite tool's menu above; both
        // are built from the same service, model and editor.
        pluginManager.addPointBasedPopupMenuContributor( 
                ID, new EditRadioPopupMenu( accessPointService, mapPresentationModel, radioEditor ) ); 
    }

    /**
     * Loads the class named by the system property with this class's loader and requires a public
     * constructor taking a Transform and a RadioGroup, passing the map transform and the selected
     * radio group. Any failure, whether the class is missing, lacks that constructor or is not an
     * AccessPointGraphicsFactory, is logged at info level and the default factory is used instead.
     * The default factory also receives the my-access-points group.
     */
    private AccessPointGraphicsFactory createGraphicsFactory() {
        String factoryClassName = System.getProperty( "access.point.graphics.factory.class" );
        if ( factoryClassName != null ) {
            ClassLoader classLoader = getClass().getClassLoader();
            try {
                Class< ? > factoryClass = Class.forName( factoryClassName, true, classLoader );
                Constructor< ? > constructor = factoryClass.getConstructor( Transform.class, RadioGroup.class );
                return (AccessPointGraphicsFactory) constructor.newInstance( 
                        mapPresentationModel.getTransform(), accessPointService.getSelectedAccessPointsGroup() );
            } catch (Throwable t) {
                Logger.getLogger( AccessPointPlugin.class ).info( "Could not load " + factoryClassName  );
            }
        }
        return new DefaultAccessPointGraphicsFactory( mapPresentationModel.getTransform(), 
                accessPointService.getSelectedAccessPointsGroup(),
                accessPointService.getMyAccessPointsGroup() );
    }

    /**
     * Counts how many of the given radios are in the selected group; an empty list gives 0.
     */
    protected int countSelectedRadios( List< AccessPoint > nearestRadios ) {
        int count = 0;
        for ( AccessPoint each : nearestRadios ) {
            if ( accessPointService.getSelectedAccessPointsGroup().contains( each ) ) {
                count++;
            }
        }
        return count;
    }
    /**
     * The controller keeps its own visibility flag and forwards each change to the mapper's name
     * visibility.
     */
    private LayerController createAccessPointNamesLayerController( final AccessPointGraphicsMapper accessPointGraphicsMapper ) {
        AbstractLayerController namesLayerController = new AbstractLayerController() {
            
            private boolean visible = false;

            @Override
            public boolean isLayerVisible() {
                return visible;
            }

            @Override
            public void setLayerVisible( boolean visible ) {
                this.visible = visible;
                accessPointGraphicsMapper.setAccessPointNameVisibility( visible );
            }
            
        };
        // Names start hidden; the explicit call sets the flag and also pushes false to the mapper.
        namesLayerController.setLayerVisible( false );
        return namesLayerController;
    }

    protected List< AccessPoint > getNearestRadios( Position nearest ) {
        // A new finder is built for each lookup and searches the composite repository around the
        // given position.
        return new RadioFinder( accessPointService, mapPresentationModel ).find( nearest, compositeAccessPointRepository );
    }
    
    /**
     * Activates each wrapped menu in the order given to the constructor, so all of them add
     * entries to the same builder.
     */
    class CompositePopupMenu implements PopupMenu {
        
        private final List< PopupMenu > menus;

        public CompositePopupMenu( PopupMenu... menus ) {
            this.menus = Arrays.asList( menus );
        }

        @Override
        public void activate( PopupMenuBuilder builder, Point< Double > point ) {
            for ( PopupMenu each : this.menus ) {
                each.activate( builder, point );
            }
        }
    }
    
    /**
     * Lets a point-based contributor act as a popup menu by passing the builder and the click
     * point straight through.
     */
    class PopupMenuAdapter implements PopupMenu {
        private final PointBasedPopupMenuContributor contributor;

        public PopupMenuAdapter( PointBasedPopupMenuContributor contributor ) {
            this.contributor = contributor;
        }

        @Override
        public void activate( PopupMenuBuilder builder, Point< Double> point ) {
            this.contributor.contribute( builder, point );
        }
        
    }
}
