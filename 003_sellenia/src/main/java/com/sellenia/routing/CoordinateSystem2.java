package com.sellenia.routing;

import com.sellenia.geometry.Point;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Keeps sample pairs per map and builds two FingerprintTables for each map: one from system points
 * to floor points and one back.
 */
public class CoordinateSystem2 implements PositioningSession {
	private short systemId;

	/** Identifiers of maps in the system.*/
	private TreeSet mapIds = new TreeSet();
	
	/** Identifiers of floors in the system.*/
	private TreeSet floorIds = new TreeSet();
	
	/** Projection points related to a map. */
	private HashMap projectionLists = new HashMap();
	
	/** Voronoi surface to map points inside the system to map points on particular projection maps */
	private HashMap forwardSurfaces = new HashMap();

	/** Voronoi surface to map points on particular system's maps to map points inside the system. */
	private HashMap reverseSurfaces = new HashMap();
		
	/** Map between map id and tagged points corresponding to the map. */ 
	private HashMap pointsByMap = new HashMap();

	/** Set of all the map ids related to this system. */
	private TreeSet knownMapIds = new TreeSet();
	
	
	/**
	 * Set only by reset() and reported by isReady(). add() and the lookups never check it.
	 */
	private boolean frozen = false;
	
	protected static Logger log = Logger.getLogger("com.sellenia.possys");
	
	/**
	 * Shared by every getEntries call for an unknown map, so callers must not modify the returned
	 * list.
	 */
	private static final LinkedList EMPTY_LIST = new LinkedList();
	
	CoordinateSystem2() { // Not to be instantiated from outside.
	}
		
	@Override
	public void setMapId( short mapId ){ 
		this.systemId = mapId; 
	}
	
	@Override
	public short getMapId(){
		return this.systemId; 
	}
	
	@Override
	public void reset(){
		frozen = true;
	}	

	@Override
	public boolean isReady(){
		return frozen;
	}

	@Override
	public MapPoint locateMapPoint(UniqueObjectLookupTable simpleUPL, UniqueObjectLookupTable simpleFPL, long mapId, double x, double y){
		FingerprintTable surface = (FingerprintTable) reverseSurfaces.get( mapId );
		if ( surface == null ){
			if ( log.isDebugEnabled() )
				log.warn( "Internal error @ CoordinateSystem.getMapPoint : Reverse VoronoiSurface is not associated to a map " + mapId );
			return null;
		} else {
			double [] coords = surface.estimate( new Point( x, y ) );
			return new MapPoint( mapId, coords[0], coords[1] );
		}
	}

	@Override
	public FloorPoint locateFloorPoint(UniqueObjectLookupTable simpleUPL, UniqueObjectLookupTable simpleFPL, long mapId, double x, double y){
		FingerprintTable surface = (FingerprintTable) forwardSurfaces.get( mapId );
		if ( surface == null ){
			if ( log.isDebugEnabled() )
				log.warn( "Internal error @ CoordinateSystem.getFloorPoint : VoronoiSurface is not associated to a map "+ mapId );
			return null;
		} else {
			double [] coords = surface.estimate( new Point( x, y ) );
			Floor floor = (Floor)simpleFPL.getObject( mapId ); 
			float height = (float)floor.getAltitude();
			return new FloorPoint( (float)coords[0], (float)coords[1], height, floor.getFloorId() );
		}
	}

	@Override
	public Set getKeys(){
		// A read-only live view, so later link() calls show through it.
		return Collections.unmodifiableSet( floorIds );
	}

	@Override
	public boolean contains( long mapId ){
		// Only maps seen through add(), keyed by getProjectedMapId, count here. Maps registered
		// with link() alone do not.
		return knownMapIds.contains( mapId );
	}

	@Override
	public void add ( ProjectedFloorPoint p ){

		/* Add to the master projection list which is a list of all
		* pairs of original and projected points mapped to a floor. */
		long mapId = p.getProjectedMapIdAlt();
		// The projection lists and both tables are keyed by getProjectedMapIdAlt, while
		// pointsByMap and knownMapIds use getProjectedMapId. The locate methods and
		// getEntries/contains therefore rely on different ids.
		LinkedList l = (LinkedList) projectionLists.get( mapId );
		if ( l == null ) {
			l = new LinkedList();
			projectionLists.put( mapId, l );
		}
		l.add( p );
		
		/* Prepare a voronoi table to map system map points into the corresponding floor map. */
		FingerprintTable surface = (FingerprintTable)forwardSurfaces.get( mapId );
		if ( surface == null ){
			surface = new FingerprintTable( new Object[2] );
			forwardSurfaces.put( mapId, surface );
		}
		// Samples are appended, so adding the same point twice stores it twice.
		surface.addSample( new Point( p.getMapPointX(), p.getMapPointY() ), new double[]{ p.getX(), p.getY() } );


		/* Prepare a surface table to map points from the floor map into the system map. */
		surface = (FingerprintTable)reverseSurfaces.get( mapId );
		if ( surface == null ){
			surface = new FingerprintTable( new Object[2] );
			reverseSurfaces.put( mapId, surface );
		}
		surface.addSample( new Point( p.getX(), p.getY() ), new double[]{ p.getMapPointX(), p.getMapPointY() } );

		// add to convenience map of points by map id
		LinkedList pointList = (LinkedList)pointsByMap.get( p.getProjectedMapId() );
		knownMapIds.add( p.getProjectedMapId() );
		if ( pointList == null ){
			pointList = new LinkedList();
			pointsByMap.put( p.getProjectedMapId(), pointList );
		}
		pointList.add( p );
	}


	@Override
	public List getEntries( long mapId ){
		// Returns a copy, so callers cannot change the stored list.
		LinkedList result = (LinkedList)pointsByMap.get( mapId );
		if ( result == null )
			return EMPTY_LIST;
		else
			return new ArrayList( result );
	}

	@Override
	public void link(long mapId, long floorId) {
		mapIds.add( mapId );
		floorIds.add( floorId );	
	}


	@Override
	public void clear() {
		// Removes nothing: every forward and reverse table keeps its samples and is only rebuilt.
		Set entries = forwardSurfaces.entrySet();
		for( Iterator i = entries.iterator(); i.hasNext();){
			Map.Entry entry = (Map.Entry)i.next();
			((FingerprintTable)entry.getValue()).rebuild();			
		}

		entries = reverseSurfaces.entrySet();
		for( Iterator i = entries.iterator(); i.hasNext();){
			Map.Entry entry = (Map.Entry)i.next();
			((FingerprintTable)entry.getValue()).rebuild();
		}		
	}
	
	@Override
	public String toString(){
		StringBuffer output = new StringBuffer();
		output.append( "Coordinate system id = "+ systemId + "\n" );
		output.append( "\tMember floors = " );
		for ( Iterator iter = floorIds.iterator(); iter.hasNext(); ){
			long floorId = ((Long)iter.next()).longValue();
			output.append( ""+floorId+" ");
		}
		output.append("\n\tMember maps = ");
		for ( Iterator iter = mapIds.iterator(); iter.hasNext(); ){
			long mapId = ((Long)iter.next()).longValue();
			output.append( "" + mapId + " ");
		}
		output .append("\n"); 
		// Walks the map ids from link(). A linked map that never received samples prints the NULL
		// line.
		for ( Iterator iter = mapIds.iterator(); iter.hasNext(); ){
			long mapId = ((Long)iter.next()).longValue();
			output.append( "\tProjection points of a map "+mapId+" are as follows\n" );
			LinkedList list = (LinkedList)projectionLists.get( mapId ); 
			if ( list == null )
				output.append( "\tProjection list is NULL!\n");
			else 
				for ( Iterator j = list.iterator(); j.hasNext(); ){
					ProjectedFloorPoint p = (ProjectedFloorPoint)j.next();
					output.append("\t\ttref.pointID=" + p.getProjectedMapId() + " floorID=" + p.getFloorId() + " x=" + p.getX() + " y=" + p.getY() + " height=" + p.getHeight() + "\n");
				}
		}
		return output.toString();
	}
}
