/*
 * Maps a MapPoint to a Slot by querying both a zone lookup and a rail lookup, each of which
 * reports its distance through the matching service in the hints. When both give a location and
 * non-NaN distances, the nearer one wins and the zone takes ties. Otherwise whichever location
 * exists is used, zone first, and a negative slot ID or no location gives null. buildTopology must
 * run before slotFor, and hints must be the CounterWatchDogs made by getOptions.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

import org.apache.log4j.Logger;

public class ZoneRailSlotFinder implements SlotTopologyBuilder {
	private static Logger LOG = Logger.getLogger("com.sellenia.positioning.model.topology.slotfinder");

	LocationResolver railTopology;
	MeasurementModelFactory zoneTopology;
	private DiscreteTopology topology;

	@Override
	public Slot slotFor(MapPoint mp, ObservableWatchDog hints) {
		// The cast fails for hints not made by getOptions. The counter rises by one per lookup.
		CounterWatchDogs wd = (CounterWatchDogs)hints;
		wd.counterWatchDog.updateValue(1);
		ZoneLocation zoneLoc = zoneTopology.createModel(mp,wd.secondaryService);
		// Each distance is read from the service just passed to its lookup, right after that
		// lookup returns.
		double distToClosestZone = wd.secondaryService.getQuality();
		RailLocation2 railLoc = railTopology.resolve(mp,wd.primaryService);
		double distToClosestRail = wd.primaryService.getQuality();
		
		if(zoneLoc != null && railLoc != null && !Double.isNaN(distToClosestRail) && !Double.isNaN(distToClosestZone)) {			
			// Example: a zone at 1.2 and a rail at 3.0 pick the zone slot, and equal distances
			// also pick the zone.
			if(distToClosestZone <= distToClosestRail) {
				int slotID = topology.getZoneSlotID(zoneLoc);
				
				if(slotID >= 0) {
					return topology.getSlot(slotID);					
				} else {
					if(LOG.isDebugEnabled()) {
						LOG.debug("distToClosestZone:"+distToClosestZone+" distToClosestRail:"+distToClosestRail+" slotID:"+slotID+" zoneLoc:"+zoneLoc+" railLoc:"+railLoc);
					}
					return null;
				}
			} else {
				int slotID = topology.getRailSlotID(railLoc);				
				if(slotID >= 0) {
					return topology.getSlot(slotID);					
				} else {
					if(LOG.isDebugEnabled()) {
						LOG.debug("distToClosestZone:"+distToClosestZone+" distToClosestRail:"+distToClosestRail+" slotID:"+slotID+" zoneLoc:"+zoneLoc+" railLoc:"+railLoc);
					}
					return null;
				}
			}
		} else if(zoneLoc != null) {			
			int slotID = topology.getZoneSlotID(zoneLoc);
			
			if(slotID >= 0) {
				return topology.getSlot(slotID);					
			} else {
				if(LOG.isDebugEnabled()) {
					LOG.debug("distToClosestZone:"+distToClosestZone+" distToClosestRail:"+distToClosestRail+" slotID:"+slotID+" zoneLoc:"+zoneLoc+" railLoc:"+railLoc);
				}
				return null;
			}
		}
		else if(railLoc != null) {			
			int slotID = topology.getRailSlotID(railLoc);				
			if(slotID >= 0) {
				return topology.getSlot(slotID);					
			} else {
				if(LOG.isDebugEnabled()) {
					LOG.debug("distToClosestZone:"+distToClosestZone+" distToClosestRail:"+distToClosestRail+" slotID:"+slotID+" zoneLoc:"+zoneLoc+" railLoc:"+railLoc);
				}
				return null;
			}
		} else {
			if(LOG.isDebugEnabled()) {
				LOG.debug("distToClosestZone:"+distToClosestZone+" distToClosestRail:"+distToClosestRail+" zoneLoc:"+zoneLoc+" railLoc:"+railLoc);
			}
			return null;
		}
	}

	@Override
	public ObservableWatchDog getOptions() {
		return new CounterWatchDogs(this);		
	}

	@Override
	public void buildTopology(DiscreteTopology topology, DiscreteTopologyLike zf) {
		this.topology = topology;
		railTopology = zf.getSettings();
		zoneTopology = zf.getSnapshot();
	}
}
