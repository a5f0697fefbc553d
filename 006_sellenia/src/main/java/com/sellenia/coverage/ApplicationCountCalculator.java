/*
 * Estimates, for the map active at a given time, a count of application instances per slot. It
 * sums the instances over the traffic profile's applications and asks the usage calculator for
 * per-client counts with the non-reserved medium share. Each slot's count is scaled by the slot's
 * medium usage divided by the slot count, or by one when the total is shown, and the product is
 * floored. Slots that have no client index, or whose count is missing or NaN, keep whatever data
 * already held.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.capacity.TrafficProfile.Application;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ApplicationCountCalculator extends AbstractMediumUsageVisualization implements SwitchListener {

    public static final Logger capacityLogger = Logger.getLogger("com.sellenia.visualization.imp.devicebased.capacity");


    ReservedCapacityConfig reservedCapacityConfig;
    
    
    public ApplicationCountCalculator(ObjectFactoryService factoryService, ReservedCapacityConfig settings) {
        super("NumberOfApplications", factoryService, settings, true, true);

        this.reservedCapacityConfig = settings;
    }


    private NullRangeListener rangeListener = new CountRangeListener(this);


    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }


    public void calculateUsage(long time, CoverageValues data, MediumUsageCalculator usage) {
        
        short mapId = mapSlotResolver.routeByKey(time).getIndex();
        
        int mapSlotCount = topology.getMapSlotCount(mapId);

        List list = networkQuantityCalculator.getTrafficProfile().getApplications();    
        int totalAppCount = 0;
        
        Iterator it = list.iterator();    
        while (it.hasNext()) {
            Application nextApplication = (Application) it.next();
            totalAppCount += nextApplication.numberOfInstances;
        }

        // The reserved share is taken off the medium before solving, so a reserved share of 0.25
        // solves with 0.75.
        Map numberOfAppsMap = usage.solveNumberOfClients(1.0 - reservedCapacityConfig.getReservedMediumUsageShare());
        
        for (int i = 0; i < mapSlotCount; i++) {
            
            Slot slot = topology.getNthMapSlot(mapId, i);
            
            // Slots that the usage calculator does not know are skipped and keep their earlier
            // value in data.
            Integer slotIndex = usage.lookupClient(slot.getID());
            
            if (slotIndex == null) {
                continue;
            }

            double slotMediumUsage = usage.interferenceFor(slotIndex.intValue());

            // This is the slot's share of the usage across all slots: usage 0.5 over 10 slots
            // gives 0.05.
            double value = slotMediumUsage / mapSlotCount;
            
            Double appCount = (Double) numberOfAppsMap.get(slotIndex);
            
            // With showTotalInMap the factor becomes 1, so the full total scaled by the slot's
            // count is written.
            if (reservedCapacityConfig.showTotalInMap) {
                value = 1.0;
            }
            
            if (appCount == null || Double.isNaN(appCount.doubleValue())) {
                continue;
            }
            
            // With 20 instances and a count of 0.5, a factor of 0.05 gives floor(0.5) = 0, while a
            // factor of 1 gives 10.
            double valueToBeUsed = Math.floor((double) totalAppCount * appCount.doubleValue() * value);

            data.setValue(slot.getID(), valueToBeUsed);
        }
    }


}
