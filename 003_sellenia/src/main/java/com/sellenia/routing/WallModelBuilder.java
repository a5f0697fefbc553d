/*
 * Builds a WallModel in three passes over the ModelService: link points become vertices located by
 * the CoordinateSystemManager, materials fill a lookup table, and each wall becomes an edge
 * carrying its id, width, material attenuation and material id. Walls are filed under the floor of
 * their first link point, and finishFloors runs only after every edge is added.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Wall;
import com.sellenia.plane.imp.EdgeInfo;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.Iterator;

import org.apache.log4j.Logger;

/** Creates a <code>WallModel</code> from <code>ModelService</code>.
 */
public class WallModelBuilder   {
	private static Logger log=Logger.getLogger("com.sellenia.possys");
	/**
	 * Kept on the instance, so materials from earlier build calls stay in the table.
	 */
	UniqueObjectLookupTable materials=new UniqueObjectLookupTable();
	

	public EdgeDataSource build(ModelService topology,CoordinateSystemManager coordinateSystemManager) {
		WallModel model=new WallModel();
		
		UniqueObjectLookupTable id2LP=new UniqueObjectLookupTable();

		Iterator it=topology.allWallLinkPoints();
		UniqueObjectLookupTable id2Floor=new UniqueObjectLookupTable();
		while (it.hasNext()) {
			LinkPoint lp=(LinkPoint)it.next();
			FloorPoint location=coordinateSystemManager.getFloorPoint(lp,0.0);
			model.addVertex(Long.valueOf(lp.getId()),location);
			
			// Floor per link point id, used below to check that both ends of a wall share a floor.
			id2Floor.add(lp.getId(),location.getFloorId());
			id2LP.add(lp.getId(),lp);
		}
		
		// Fill materials
		it=topology.allMaterials();
		while (it.hasNext()) {
			Material m=(Material)it.next();
			
			materials.add(m.getID(),m);
			
		}

		// Fill walls
		int count=0;
		it=topology.allWalls();
		while (it.hasNext()) {
			++count;
			
			Wall wall=(Wall)it.next();
			
			// A wall whose two link point ids are equal is dropped.
			if (wall.getLinkPoint1ID()!=wall.getLinkPoint2ID()) {
			
				long id1=((Long)id2Floor.getObject(wall.getLinkPoint1ID())).longValue();
				long id2=((Long)id2Floor.getObject(wall.getLinkPoint2ID())).longValue();
			
				// A floor mismatch is only reported; the edge is still added under the first link
				// point's floor.
				if (id1!=id2) {
					System.err.println("** Fatal error @ DefaultWallModelBuilder.build(ModelService,CoordinateSystemManager) : Link point IDs of a wall (wall id="+wall.getID()+") are not on the same floor! id1="+id1+" , id2="+id2);
					System.err.println("linkepointid1="+wall.getLinkPoint1ID()+" linkpointid2="+wall.getLinkPoint2ID());
					
					LinkPoint lp1=(LinkPoint)id2LP.getObject(wall.getLinkPoint1ID());
					LinkPoint lp2=(LinkPoint)id2LP.getObject(wall.getLinkPoint2ID());
					
					System.err.println("\tlp1="+lp1);
					System.err.println("\tlp2="+lp2);
					
					log.warn("Fatal error @ DefaultWallModelBuilder.build(ModelService,CoordinateSystemManager) : Wall link point IDs are not on the same floor! id1="+id1+" , id2="+id2);
				}
			
				Material m=(Material)materials.getObject(wall.getWallMaterialID());
				
				// A wall with an unknown material is logged and gets no edge.
				if (m==null) {
					log.error("Wall "+wall.getID()+" refers to unknown material "+wall.getWallMaterialID());
				} else {
					// Add edge
					double atf=m.getAttenuationFactor();
					double dist=wall.getWidth();
					Long materialID=wall.getWallMaterialID();
					EdgeInfo ei=new EdgeInfo(wall.getID(),dist,atf,materialID);
					
					model.addEdge(id1,(Long)wall.getID(),(Long)wall.getLinkPoint1ID(),(Long)wall.getLinkPoint2ID(),ei);
				}
				
			} else {
				// This warning is written only when debug logging is on.
				if (log.isDebugEnabled()) {
					log.warn("Internal error: ModelService contains a wall (id="+wall.getID()+") such that linkpoint IDs 1 and 2 are the same (linkpoint id value = "+wall.getLinkPoint1ID()+" => Filtering the wall out");
				}
			}
			
		}
		
		
			
		// Called once, after all vertices and edges are in place.
		model.finishFloors();
		
		
		return model;
		
	}  
	
}
