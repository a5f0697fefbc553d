/*
 * Groups the maps of a topology into coordinate systems: a map joins the current system when it
 * shares at least three reference points with it, and otherwise a new system is started for it.
 * loadData first fills the lookup tables from the topology and building services. build then
 * repeatedly asks selectNextMap for the next map, binding it with bindFirstMap when a new system
 * was started or with bindMap when it extends the current one. A BindingState carries the chosen
 * map, the system being grown and the shared reference point ids between these calls. The finished
 * systems and the floor and map tables are finally loaded into a manager obtained from the
 * factory.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.BuildingService;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.Map;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapProjection;
import com.sellenia.modelservice.ReferencePoint;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class CoordinateSystemManagerBuilder
{
    /**
     * Reference point id (Long) to a LinkedList of the MapPoints that project it; loadData stores
     * only the map point here, not the whole projection.
     */
    HashMap projectionsByReferencePoint;
    /**
     * Map id (Long) to a LinkedList of that map's MapProjections. After loadData every map from
     * allMaps has an entry, and maps without projections share the static emptyList, so lookups
     * for known maps return a list rather than null.
     */
    HashMap projectionsByMap;
    /**
     * Building id (Long) to a TreeSet of the ids of its floors, counting only floors that appear
     * in some floor-map association.
     */
    HashMap floorIdsByBuilding;
    UniqueObjectLookupTable mapsById;
    /**
     * Map id to its Floor, built from the floor-map associations; both bind methods read floor id
     * and altitude from it and skip projections whose map has no entry.
     */
    UniqueObjectLookupTable floorByMap;
    /**
     * Floor id (Long) to a LinkedList of the map ids associated with that floor; a floor with
     * several maps gets several entries.
     */
    HashMap mapIdsByFloor;
    UniqueObjectLookupTable floorsById;
    UniqueObjectLookupTable buildingsById;


    UniqueObjectLookupTable referencePointsById;
    /**
     * Places projections whose reference point is not in the system yet, working from the points
     * bindMap has just bound for the same map.
     */
    ProjectionPointCalculator projectionResolver;
    /**
     * One list instance shared by every map without projections and by every builder, so nothing
     * may append to it.
     */
    private static final LinkedList emptyList = new LinkedList();
    /**
     * When true, loadData prints counts and per-floor altitude and height to standard error.
     */
    private boolean verbose = false;
    private static Logger logger =
        Logger.getLogger( "com.sellenia.possys" );
    public CoordinateSystemManagerBuilder(){
        projectionsByReferencePoint = new HashMap();
        projectionsByMap = new HashMap();
        floorIdsByBuilding = new HashMap();
        mapsById = new UniqueObjectLookupTable();
        floorByMap = new UniqueObjectLookupTable();
        mapIdsByFloor = new HashMap();
        floorsById = new UniqueObjectLookupTable();
        buildingsById = new UniqueObjectLookupTable();

        referencePointsById = new UniqueObjectLookupTable();
        projectionResolver = new ProjectionPointCalculator();
    }
    /**
     * Empties every lookup table. loadData calls this first, so a second build starts from nothing
     * instead of adding to the previous run's data.
     */
    public void reset(){
        referencePointsById.reset();

        projectionsByReferencePoint.clear();
        projectionsByMap.clear();
        mapsById.reset();

        buildingsById.reset();
        floorIdsByBuilding.clear();
        floorsById.reset();
        floorByMap.reset();
        mapIdsByFloor.clear();
    }
    public void setVerbose( boolean verbose ){
        this.verbose = verbose;
    }
    /**
     * Builds the coordinate systems by binding maps that share reference points.
     * @param topologyService source of maps, reference points and map projections
     * @param buildingService source of buildings, floors and floor-map associations
     * @return the coordinate system manager
     */
    public CoordinateSystemManager build(
        TopologyService topologyService, BuildingService buildingService )
    {
        // The factory object registered under CoordinateSystemManager is cast to
        // ProjectionManager, so it must implement that type; it stays empty until load is called
        // at the end.
        ProjectionManager manager = (ProjectionManager) PositioningSystemFactory
            .getObjectFactoryService().createObject(
            "CoordinateSystemManager");
        // Must run before the loop, since selectNextMap and both bind methods read only the tables
        // loadData fills.
        loadData( topologyService, buildingService );

        // loop take next map
        TreeSet mapsTodo = new TreeSet();
        {
            // Every map id is queued here, and each iteration removes the one it binds, so the
            // loop ends once all maps are placed in some system.
            Iterator it = topologyService.allMaps();
            while( it.hasNext() ){
                mapsTodo.add( ((Map) it.next()).getId() );
            }
        }
        // coordinateSystems collects the systems handed to the manager; usedIds records the ids
        // already given to them, so a system with a registered id is not added again.
        LinkedList coordinateSystems = new LinkedList();
        TreeSet usedIds = new TreeSet();

        PositioningSession currentAtlas = null;

        // Shared by selectNextMap and the bind step; selectNextMap resets it when the current
        // system can't be extended by any remaining map.
        BindingState state = new BindingState( this );

        // Scratch lists reused by every bindMap call, which clears them before use.
        LinkedList unboundRefs =  new LinkedList();
        LinkedList boundPoints = new LinkedList();
        // New systems get ids counting up from 0 in creation order.
        short nextId = 0;
        PositioningSession systemToBind = null;
        int coordinateSystemsCount = 1;
        // Example: map 1 has the most projections, map 2 has 3 reference points its system
        // contains, and map 3 has 1. Iteration one holds no system, so map 1 starts system 0.
        // Iteration two binds map 2 into system 0. Iteration three finds only 1 shared point, so
        // it resets and starts system 1 for map 3.
        while( !mapsTodo.isEmpty() ){
            selectNextMap( mapsTodo, state );
            boolean bindFirst = false;
            // No system in the state means either the first iteration or that selectNextMap
            // dropped the system because the chosen map shares fewer than three points. A fresh
            // system is then created, and the map is bound as its first.
            if( state.getCoordinateSystem() == null ){
                bindFirst = true;
                PositioningSession newSystem = (PositioningSession)
                    PositioningSystemFactory.getObjectFactoryService()
                    .createObject( "CoordinateSystem" );
                newSystem.setMapId( nextId );
                nextId += 1;

                if( !usedIds.contains( newSystem.getMapId() ) ){
                    coordinateSystems.add( newSystem );
                    usedIds.add( newSystem.getMapId() );
                    // Before the new system takes over, the one left behind is reset if it isn't
                    // ready. It was already added to coordinateSystems when it was created, so it
                    // stays there.
                    if( systemToBind != null && !systemToBind.isReady() ){
                        systemToBind.reset();
                    }
                }

                state.setCoordinateSystem( newSystem );
            }
            // systemToBind follows the system of the latest bound map, so after the loop it is the
            // last system created.
            systemToBind = state.getCoordinateSystem();

            long mapId = state.getCurrentMapId();
            // -1 means selectNextMap found no map. The systems built so far are loaded, and unlike
            // the normal exit this path also enables the manager.
            if( mapId == -1 ){
                if( logger.isDebugEnabled() )
                    logger.warn( "Internal error @ CoordinateSystemManagerBuilder.build" );
                manager.load( coordinateSystems, floorByMap, mapsById,
                              floorsById, mapIdsByFloor );
                manager.setEnabled( true );
                return manager;
            }

            if( bindFirst ){
                bindFirstMap( systemToBind, mapId );
            }
            else{
                bindMap( systemToBind, mapId, state,
                         unboundRefs, boundPoints );
            }
            // The map is removed whatever the bind methods returned, so the queue shrinks by one
            // each iteration.
            mapsTodo.remove( new Long(mapId) );
        }

        // Null here means there were no maps at all, and an empty manager is returned instead of
        // the factory one.
        if( systemToBind == null )
            return new NullCoordinateSystemManager();
        // No new system follows the last one, so the not-ready reset done inside the loop is
        // repeated here for it.
        if( !systemToBind.isReady() ){
            systemToBind.reset();
            if( !usedIds.contains( systemToBind.getMapId() ) ){
                coordinateSystems.add( systemToBind );
            }
        }

        // The manager receives the systems together with the map, floor and floor-to-map tables
        // built by loadData.
        manager.load( coordinateSystems, floorByMap, mapsById,
                      floorsById, mapIdsByFloor );
        return manager;

    }

    /**
     * Extends an existing system with a map that shares reference points with it. For each
     * projection whose reference point is in the state's shared set, the system's first entry for
     * that point supplies x and y, and the map's floor supplies floor id and altitude. The new
     * point is added to the system and kept in boundPoints. All other projections are then placed
     * by projectionResolver from those bound points. The method returns false early when the
     * shared set has one or two ids or an entry lookup fails; points added before that stay in the
     * system.
     */
    private boolean bindMap(
        PositioningSession coordinateSystem, long mapId, BindingState bindingState,
        LinkedList unboundRefs, LinkedList boundPoints ){
        LinkedList projections = (LinkedList) projectionsByMap
            .get( new Long( mapId ) );
        if( projections == null && logger.isDebugEnabled() ){
            logger.warn( "Internal error @ CoordinateSystemManagerBuilder.bindMap(CoordinateSystem, long, .... ) : " +
                "map projection list is null or empty which should not be possible - Fatal error" );
            return false;
        }
        // The lists come from build and are reused across calls, so leftovers from the previous
        // map are dropped first.
        unboundRefs.clear();
        boundPoints.clear();

        TreeSet usableRefIds = bindingState.getMapIds();
        // An empty set passes this check, and every projection then goes to unboundRefs; one or
        // two shared points are rejected.
        if( 0 < usableRefIds.size() && usableRefIds.size() < 3 ){
            if( logger.isDebugEnabled() )
                logger.warn( "Inconsistent input OR internal error @ CoordinateSystemManager.bindMap" );
            return false;
        }
        Iterator it = projections.iterator();
        while( it.hasNext() ){

            MapProjection projection = (MapProjection)it.next();
            if( !usableRefIds.contains( new Long(
                projection.getReferencePointId() ) ) ){
                unboundRefs.add( projection );
                continue;
            }

            List projectedList = coordinateSystem.getEntries(
                projection.getReferencePointId() );
            // The system must already hold an entry for every shared reference point; only the
            // first entry in the list is used.
            if( projectedList.size() == 0 ){
                if( logger.isDebugEnabled() )
                    logger.warn( "Impossible situation @ "
                        + "CoordinateSystemManagerBuilder.bindMap" );
                return false;
            }
            ProjectedFloorPoint point = (ProjectedFloorPoint) projectedList.iterator()
                .next();
            if( point.getProjectedMapId() != projection.getReferencePointId() ){
                if( logger.isDebugEnabled() )
                    logger.warn( "Severe internal error @ "
                        + "CoordinateSystemManagerBuilder.bindMap" );
                return false;
            }


            MapPoint atlasPoint = projection.getMapPoint();
            Map map = (Map) mapsById.getObject( atlasPoint.getMapId() );
            double x = point.getX();
            double y = point.getY();

            double altitude = Double.NaN;
            Floor coordinateSystemFloor = (Floor) floorByMap
                .getObject( atlasPoint.getMapId() );
            // The floor id is -1 when the map has no floor. Such a projection is skipped, so it is
            // neither bound nor handed to the resolver.
            long floorId = coordinateSystemFloor == null
                ? -1 : coordinateSystemFloor.getFloorId();
            if( coordinateSystemFloor == null ){
                if( logger.isDebugEnabled() )
                    logger.warn( "Internal error @ "
                        + "CoordinateSystemManagerBuilder.buildProjection : "
                        + "Undefined floorID=" + floorId );
                continue;
            }
            else{
                // The altitude passes through float, so it has float precision even though the
                // variable is a double.
                altitude = (float) coordinateSystemFloor.getAltitude();
            }
            // Records in the system that this map lies on this floor.
            coordinateSystem.link( map.getId(), floorId );

            ProjectedFloorPoint newPoint = new ProjectedFloorPoint(
                x, y, altitude, floorId, projection );
            coordinateSystem.add( newPoint );
            boundPoints.add( newPoint );
        }
        // This runs after all shared points are bound, because the resolver works from the
        // complete boundPoints list. A null result is only logged, and that projection is left
        // out.
        it = unboundRefs.iterator();
        while( it.hasNext() ){
            MapProjection projection = (MapProjection) it.next();
            ProjectedFloorPoint point = projectionResolver.getProjectPoint(
                boundPoints, projection, mapsById, floorByMap );
            if( point != null ){
                coordinateSystem.add( point );
            }
            else{
                if( logger.isDebugEnabled() )
                    logger.warn( "Internal error @ " +
                  "CoordinateSystemManagerBuilder.buildProjection : null projection point" );
            }
        }

        return true;
    }

    /**
     * Binds the first map of a coordinate system. A map with fewer than three
     * projections is bound through three points of its own: the origin, the
     * centre and the end of the x axis.
     * @param coordinateSystem CoordinateSystem
     * @param mapId long
     */
    private boolean bindFirstMap(
        PositioningSession coordinateSystem,
        long mapId )
    {
        // Null if the map id was never loaded; a loaded map with no projections gets the shared
        // empty list of size 0.
        LinkedList projections = (LinkedList) projectionsByMap
            .get( new Long(mapId) );
        if( projections != null && projections.size() < 3 ){

        }
        // With three or more projections, each projected pixel position is converted to metres by
        // dividing by the map's pixels per metre. The point keeps the map's floor id and altitude
        // and the original projection, so later maps can bind to its reference point.
        if( projections != null && projections.size() >= 3 ){
            Iterator it = projections.iterator();
            while( it.hasNext() ){
                MapProjection projection = (MapProjection) it.next();
                MapPoint atlasPoint = projection.getMapPoint();
                Map map = (Map) mapsById.getObject( mapId );
                float scale = (float) map.getPixelsPerMeter();

                double m_x = projection.getMapPoint().getX();
                double m_y = projection.getMapPoint().getY();

                // Example: x = 200 pixels at 50 pixels per metre gives 4.0 metres.
                float m_x_m = (float) m_x / scale;
                float m_y_m = (float) m_y / scale;

                Floor coordinateSystemFloor = (Floor) floorByMap.getObject( map.getId() );
                float altitude = Float.NaN;
                // Projections of a map without a floor are only logged, and the method still
                // returns true.
                if( coordinateSystemFloor != null ){
                    altitude = (float) coordinateSystemFloor.getAltitude();
                    ProjectedFloorPoint projectedPoint = new ProjectedFloorPoint(
                        m_x_m, m_y_m, altitude
                        , coordinateSystemFloor.getFloorId(),
                        projection );
                    coordinateSystem.add( projectedPoint );

                    coordinateSystem.link(
                                         map.getId(),
                                         coordinateSystemFloor.getFloorId() );
                }
                else{
                    if( logger.isDebugEnabled() )
                        logger.warn( "Internal error @ "
                            + "CoordinateSystemManagerBuilder.bindFirstMap(CoordinateSystem,Long) : "
                            + "No floor associated to a map " + map.getId() );
                }
            }
            return true;
        }
        // The map has fewer than three projections, or none are known. Three points of the map
        // itself are used, so the system still starts with three points.
        Map map = (Map) mapsById.getObject( mapId );
        float scale = (float) map.getPixelsPerMeter();

        // The metre and pixel values describe the same three points: the origin, the centre, and
        // (width, 0). Example: width 1000, height 600 and 50 pixels per metre give (0,0), (10,6)
        // and (20,0) metres.
        float rp1_x_m = 0;
        float rp1_y_m = 0;
        float rp2_x_m = map.getWidth() / (2 * scale);
        float rp2_y_m = map.getHeight() / (2 * scale);
        float rp3_x_m = map.getWidth() / (scale);
        float rp3_y_m = 0;

        double rp1_x = 0;
        double rp1_y = 0;
        double rp2_x = map.getWidth() / 2;
        double rp2_y = map.getHeight() / 2;
        double rp3_x = map.getWidth();
        double rp3_y = 0;

        Floor coordinateSystemFloor = (Floor) floorByMap.getObject( map.getId() );
        float altitude = Float.NaN;
        if( coordinateSystemFloor != null ){
            altitude = (float) coordinateSystemFloor.getAltitude();
            // The synthetic projections carry reference point id -1 in place of a real reference
            // point id.
            ProjectedFloorPoint rp1 = new ProjectedFloorPoint( rp1_x_m, rp1_y_m, altitude
                , coordinateSystemFloor.getFloorId(),
                new MapProjection( -1, new MapPoint( map.getId(), rp1_x, rp1_y ) ) );
            ProjectedFloorPoint rp2 = new ProjectedFloorPoint( rp2_x_m, rp2_y_m, altitude
                                                   , coordinateSystemFloor.getFloorId(),
                                                   new MapProjection( -1, new MapPoint( map.getId(),
                rp2_x, rp2_y ) ) );
            ProjectedFloorPoint rp3 = new ProjectedFloorPoint( rp3_x_m, rp3_y_m, altitude
                                                   , coordinateSystemFloor.getFloorId(),
                                                   new MapProjection( -1, new MapPoint( map.getId(),
                rp3_x, rp3_y ) ) );
            coordinateSystem.add( rp1 );
            coordinateSystem.add( rp2 );
            coordinateSystem.add( rp3 );

            coordinateSystem.link(
                                 map.getId(),
                                 coordinateSystemFloor.getFloorId() );
        }
        else{
            if( logger.isDebugEnabled() )
                logger.warn( "Internal error @ "
                    + "CoordinateSystemManagerBuilder.bindFirstMap(CoordinateSystem,Long) : "
                    + "No floor associated to a map " + map.getId() );
        }

        return true;

    }

    /**
     * Fills every lookup table from the two services in a fixed order: maps, reference points,
     * projections, buildings, floors, and finally floor-map associations. Floors are kept only if
     * some association names them. The last pass looks each association's floor up in floorsById,
     * so it must run after the floors pass.
     */
    private void loadData(
        TopologyService topologyService, BuildingService buildingService ){
        reset();
        //maps
        {
            Iterator it = topologyService.allMaps();
            while( it.hasNext() ){
                Map map = (Map) it.next();
                mapsById.add( new Long(map.getId()), map );
            }
        }
        //referencePoints
        {
            int rpCounter = 0;
            Iterator it = topologyService.allReferencePoints();
            while( it.hasNext() ){
                ReferencePoint point = (ReferencePoint) it.next();
                referencePointsById.add( new Long(point.getId()), point);
                rpCounter += 1;
            }
            if( verbose ){
                System.err.println( "CoordinateSystemManager: There are "
                                    + rpCounter + " reference points" );
            }
        }
        //projections
        {
            long firstAvailableReferencePointId = 0;
            int mapPointsCounter = 0;
            Iterator it = topologyService.allMapProjections();

            while( it.hasNext() ){
                mapPointsCounter += 1;
                MapProjection projection = (MapProjection) it.next();
                if( firstAvailableReferencePointId <= projection.getReferencePointId() ){
                    firstAvailableReferencePointId += 1;
                }
                // Each projection is indexed twice: under its reference point, storing only the
                // MapPoint, and under the map its point lies on, storing the whole projection.
                LinkedList projections = (LinkedList) projectionsByReferencePoint
                    .get( new Long( projection.getReferencePointId() ) );
                if( projections == null ){
                    projections = new LinkedList();
                    projectionsByReferencePoint.put(
                        new Long( projection.getReferencePointId() ),
                        projections );
                }
                projections.addLast( projection.getMapPoint() );

                projections = (LinkedList) projectionsByMap
                    .get( new Long( projection.getMapPoint().getMapId() ) );
                if( projections == null ){
                    projections = new LinkedList();
                    projectionsByMap.put(
                        new Long( projection.getMapPoint().getMapId() ),
                        projections );
                }
                projections.addLast( projection );
            }
            // Maps without any projection get the shared empty list, so selectNextMap and
            // bindFirstMap receive a list for them instead of null.
            Iterator keys = mapsById.getKeys().iterator();
            while( keys.hasNext() ){
                Long key = (Long) keys.next();
                if( projectionsByMap.get( key ) == null ){
                    projectionsByMap.put( key, emptyList );
                }
            }

            if( verbose ){
                System.err.println( "CoordinateSystemManager: There are "
                                    + mapPointsCounter + " map projections" );
            }
        }
        //buildings
        {
            Iterator it = buildingService.allBuildings();
            int buildings = 0;
            while( it.hasNext() ){
                Building building = (Building) it.next();
                buildingsById.add( new Long( building.getBuildingId() ), building );
                buildings += 1;
            }
            if( verbose ){
                System.err.println( "CoordinateSystemManager: There are "
                                    + buildings + " buildings" );
            }
        }
        //floorMapMap
        HashSet floorIds = new HashSet();
        {
            // Collects the floor ids named by any association; an id listed several times is
            // stored once.
            Iterator it = buildingService.allFloorMapAssociations();
            while( it.hasNext() ){
                floorIds.add( new Long(
                    ( (FloorMapAssociation) it.next() ).getFloorId() ) );
            }
        }
        //floors
        {
            int floors = 0;
            Iterator it = buildingService.allFloors();
            while( it.hasNext() ){
                Floor floor = (Floor) it.next();

                // Floors with no associated map are left out of both floorsById and
                // floorIdsByBuilding.
                if( !floorIds.contains( new Long( floor.getFloorId() ) ) ){
                    continue;
                }

                floorsById.add( new Long( floor.getFloorId() ), floor );

                TreeSet buildingFloorIds = (TreeSet) floorIdsByBuilding
                    .get( new Long( floor.getBuildingId() ) );
                if( buildingFloorIds == null ){
                    buildingFloorIds = new TreeSet();
                    floorIdsByBuilding.put( new Long( floor.getBuildingId() ),
                                            buildingFloorIds );
                }
                buildingFloorIds.add( new Long( floor.getFloorId() ) );
                floors += 1;
                if( verbose ){
                    System.err.println( "Floor " + floor.getFloorId()
                                        + " altitude is " + floor.getAltitude() );
                    System.err.println( "Floor " + floor.getFloorId()
                                        + " height is " + floor.getFloorHeight() );
                }
            }
            if( verbose ){
                System.err.println( "CoordinateSystemManager: There are "
                                    + floors + " floors" );
            }
        }
        int floormapMaps = 0;
        {
            Iterator it = buildingService.allFloorMapAssociations();
            while( it.hasNext() ){
                floormapMaps += 1;
                FloorMapAssociation floorMap = (FloorMapAssociation) it.next();
                // Builds both directions in one pass: map id to Floor, and floor id to the list of
                // its map ids.
                Floor floor = (Floor) floorsById
                    .getObject( floorMap.getFloorId() );
                floorByMap.add( new Long(
                    floorMap.getMapId() ), floor );
                LinkedList maps = (LinkedList) mapIdsByFloor
                    .get( new Long( floor.getFloorId() ) );
                if( maps == null ){
                    maps = new LinkedList();
                    mapIdsByFloor.put( new Long( floor.getFloorId() ), maps );
                }
                maps.add( new Long( floorMap.getMapId() ) );
            }
            if( verbose ){
                System.err.println( "CoordinateSystemManager: There are "
                                    + floormapMaps + " map to floor associations" );
            }
        }
    }
    /**
     * With a coordinate system in the state, selects the map sharing the most
     * reference points with it; with fewer than three shared points the state
     * is reset. Without a coordinate system, selects the map with the most
     * projections.
     * @param mapsTodo TreeSet contains Long
     * @param state BindingState
     */
    private void selectNextMap(
        TreeSet mapsTodo, BindingState state
        ){
        // bestCounter starts at -1, so the first map examined becomes the best even with zero
        // matches. Later maps replace it only with a strictly higher count, and since mapsTodo
        // iterates in ascending order, ties keep the lowest map id.
        long bestMapId = -1;
        int bestCounter = -1;
        PositioningSession selectedAtlas = state.getCoordinateSystem();
        TreeSet bestIds = new TreeSet();
        TreeSet checkedIds = new TreeSet();
        if( selectedAtlas != null ){
            bestCounter = -1;
            Iterator kayIt = mapsTodo.iterator();
            while( kayIt.hasNext() ){
                long mapId = ( (Long) kayIt.next() ).longValue();
                LinkedList projections = (LinkedList) projectionsByMap
                    .get( new Long( mapId ) );
                // checkedIds is a set, so several projections of the same reference point count
                // once.
                checkedIds.clear();
                Iterator it = projections.iterator();
                while( it.hasNext() ){
                    MapProjection projection = (MapProjection) it.next();
                    if( selectedAtlas.contains(
                        projection.getReferencePointId() ) ){
                        checkedIds.add( new Long( projection.getReferencePointId() ) );
                    }
                }
                if( bestCounter < checkedIds.size() ){
                    bestMapId = mapId;

                    bestCounter = checkedIds.size();
                    bestIds.clear();
                    bestIds.addAll( checkedIds );
                }
            }
            // Example: counts of 2, 5 and 3 for maps 4, 7 and 9 select map 7 together with its
            // five shared ids.
            if( bestCounter >= 3 ){
                state.setCurrentMapId( bestMapId );
                state.setMapIds( bestIds );
                return;
            }

            // The system is dropped and the shared ids are cleared. bestMapId still holds the map
            // with the most shared points (fewer than three), so the next block is skipped and
            // build starts a new system for that map.
            state.reset();
        }
        // Still -1 here only when no system was held on entry. The map with the most projections
        // then wins, with ties again going to the lowest id.
        if( bestMapId == -1 ){

            bestCounter = -1;
            Iterator kayIt = mapsTodo.iterator();
            while( kayIt.hasNext() ){
                long mapId = ( (Long) kayIt.next() ).longValue();
                LinkedList projections = (LinkedList) projectionsByMap
                                         .get( new Long( mapId ) );
                if( bestCounter < projections.size() ){
                    bestMapId = mapId;
                    bestCounter = projections.size();
                }
            }
        }
        state.setCurrentMapId( bestMapId );
    }


}
