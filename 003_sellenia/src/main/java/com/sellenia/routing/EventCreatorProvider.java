package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.derivative.event.context.ContextEventCreator;
import com.sellenia.positioning.derivative.event.context.MapEventCreator;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.util.text.PrintStreamPool;

import java.io.File;

/**
 * The default context event manager. Once initialized with a positioning system it creates the
 * context event creators (zone enter, exit and stay events) and the map event creators of the
 * targets, each bound to the model information and the context resolver of the system, and it
 * gives each creator its per-frame analysis state.
 */
public class EventCreatorProvider implements ResolvingContextEventManager, StateAnalyzerFactory {

    /** Listener registry shared by the managers of one factory. */
    final EmptyMarker2 listeners;

    private ObjectFactoryService objectFactory;

    private ModelServiceInfo modelServiceInfo;

    /** Resolver of the contexts generated for the topology, from the positioning system. */
    private MapPointSource contextResolver;

    /** Debug output of the creators; null when debugging is off. */
    private PrintStreamPool debugPool;

    public EventCreatorProvider(EmptyMarker2 listeners) {
        this.listeners = listeners;
    }

    public void setObjectFactory(ObjectFactoryService objectFactory) {
        this.objectFactory = objectFactory;
    }

    /**
     * Takes the model information and the context resolver from the modules of the positioning
     * system; the model information is built from the model service when the system has none.
     */
    public void initialize(PositioningSystem system, ModelService modelService) {
        Object info = system != null ? system.getModule("ModelServiceInfo") : null;
        if (info instanceof ModelServiceInfo) {
            this.modelServiceInfo = (ModelServiceInfo) info;
        } else {
            this.modelServiceInfo = new DefaultModelServiceInfo(modelService);
        }
        Object resolver = system != null ? system.getModule("ContextTopologyResolver") : null;
        if (resolver instanceof MapPointSource) {
            this.contextResolver = (MapPointSource) resolver;
        } else {
            this.contextResolver = new ContextAssigner();
        }
    }

    public ContextEventCreator createContextEventCreator() {
        ReportingContextCreator creator =
            (ReportingContextCreator) objectFactory.createObject(ContextEventCreator.NAME);
        creator.generate(this, modelServiceInfo, contextResolver);
        if (debugPool != null) {
            creator.setPrintStreamPool(debugPool);
        }
        return creator;
    }

    public MapEventCreator createMapEventCreator() {
        MapEventHandler creator = (MapEventHandler) objectFactory.createObject(MapEventCreator.NAME);
        creator.setup(this, modelServiceInfo, contextResolver);
        if (debugPool != null) {
            creator.setLogPool(debugPool);
        }
        return creator;
    }

    /** Creators made after this call write their debug output into the directory. */
    public void enableDebug(File debugDirectory) {
        this.debugPool = new PrintStreamPool(debugDirectory.getPath());
    }

    /** The analysis state of a context event creator. */
    public ContextState resolveSource(ReportingContextCreator reportingContextCreator) {
        return reportingContextCreator.getState();
    }

    /** The analysis state of a map event creator. */
    public ContextMarker createAnalyzer(MapEventHandler mapStateAnalyzer) {
        return mapStateAnalyzer.getEventSource();
    }
}
