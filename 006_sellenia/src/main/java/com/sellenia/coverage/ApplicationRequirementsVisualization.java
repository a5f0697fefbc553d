/*
 * Medium-usage visualization that marks each slot of a map with 1 or 0, depending on whether its
 * computed usage leaves room for the configured reserved share. calculateUsage resolves the map
 * and walks its slots in topology order. For each slot it asks the MediumUsageCalculator for a
 * client index and then an interference value, and writes the binary result into CoverageValues.
 * Its own range listener sends binary range updates back to updateRanges.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;

import org.apache.log4j.Logger;

public class ApplicationRequirementsVisualization extends AbstractMediumUsageVisualization{

	 public final static Logger LOGGER = Logger.getLogger("com.sellenia.visualization.imp.devicebased.capacity");

	    CapacityConfiguration requirementSource;
	    
	    @Override
	    public GeneralRangeListener getRangeListener() {
	        return rangeListener;
	    }

	    /**
	     * Created once per instance with this object as owner; getRangeListener hands out this
	     * same listener every time.
	     */
	    private NullRangeListener rangeListener = new ApplicationRequirementsRangeListener(this);
	    // Constructor
	    public ApplicationRequirementsVisualization(ObjectFactoryService objectFactoryService,CapacityConfiguration requirementSource) {	        
	        super( "applicationRequirements", objectFactoryService, requirementSource , true, true);	
	        // Kept so that calculateUsage can read the reserved medium usage share on every pass.
	        this.requirementSource = requirementSource;
	    }

	    @Override
	    public void calculateUsage(long mapIndex, CoverageValues values, MediumUsageCalculator cal) {
	        
	        short mapID = mapSlotResolver.routeByKey(mapIndex).getIndex();
	        int slotCount = topology.getMapSlotCount(mapID);
	        Slot currentSlot = null;
	        for(int i= 0;i < slotCount; ++i) {
	            currentSlot = topology.getNthMapSlot(mapID, i);
	            Integer index = cal.lookupClient(currentSlot.getID());
	            
	            // Slots the calculator has no client index for get no value written at all.
	            if (index == null) {
	                continue;
	            }
	            
	            double value = cal.interferenceFor(index);
	            // A NaN interference also leaves the slot unwritten, rather than being turned into
	            // 0.
	            if(Double.isNaN(value)) {
	                continue;
	            }
	            
	            // 1 when the usage leaves room for the reserved share, else 0
	            value = value <= 1d - requirementSource.getReservedMediumUsageShare() ? 1d : 0d;
	            
	            values.setValue(currentSlot.getID(), value);
	        }
	        
	    }   
	}
