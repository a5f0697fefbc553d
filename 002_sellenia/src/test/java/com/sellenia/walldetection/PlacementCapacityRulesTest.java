package com.sellenia.walldetection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sellenia.planning.facade.PlanningSystemFactory;
import com.sellenia.visualization.capacity.IEEE80211eAccessCategory;
import com.sellenia.visualization.capacity.TrafficProfile.Application;
import com.sellenia.visualization.capacity.TrafficProfile.ApplicationProfile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The rules placement and capacity planning rest on: radios for an airtime demand, the airtime
 * one client needs, and the air absorption a floor's propagation uses.
 */
class PlacementCapacityRulesTest {

    /** Each radio keeps the free airtime unused; from 0.8 on no number of radios does. */
    @Test
    void radioCountKeepsFreeAirtimePerRadio() {
        assertEquals(Integer.valueOf(4), CapacityPlanner.computeRadioCount(2.5, 0.3));
        assertEquals(Integer.valueOf(3), CapacityPlanner.computeRadioCount(2.5, 0.0));
        assertEquals(Integer.valueOf(1), CapacityPlanner.computeRadioCount(0.5, 0.4));
        assertEquals(Integer.valueOf(0), CapacityPlanner.computeRadioCount(0.0, 0.3));
        assertNull(CapacityPlanner.computeRadioCount(2.5, 0.8));
    }

    /** One client's airtime: its applications' data rate over the link rate times the MAC efficiency. */
    @Test
    void clientAirtimeIsItsDemandOverTheEffectiveRate() {
        MediumUsageEstimator estimator = (MediumUsageEstimator) PlanningSystemFactory.getObjectFactoryService()
                .createObject("MediumUsageEstimator");
        Application web = new Application(2, new ApplicationProfile("web", 1500, 0.5, IEEE80211eAccessCategory.IEEE_802_11_E_BE));
        double[] usage = new double[2];
        double[] instances = { 1, 50 };
        for (int i = 0; i < 2; i++) {
            ChannelRateSample sample = new ChannelRateSample(new ApId(0), null, 20, 65, null, null, null, null);
            estimator.estimate(sample, instances[i], null, Collections.singletonList(web), null, null, null, null);
            int k = i;
            estimator.forEachEstimate((key, value) -> usage[k] = value, null);
        }
        // 2 x 0.5 Mbit/s at 65 Mbit/s with 80 % efficiency (the default MAC aggregates frames)
        assertEquals(1.0 / (65 * 0.8), usage[0], 1e-9);
        assertEquals(usage[0], usage[1], 1e-12, "the caller scales by the clients it counts");
    }

    /** A floor's air absorption: the map's own, else its type's, else 20. */
    @Test
    void floorAirAbsorptionFallsBackToTheMapTypeThenTheDefault() {
        Map<UUID, MapInfo> maps = new HashMap<>();
        maps.put(MapIdMapper.INSTANCE.getDomainId(7), info(7, (short) 0, "office", 1.5));
        maps.put(MapIdMapper.INSTANCE.getDomainId(8), info(8, (short) 1, "warehouse", Double.NaN));
        maps.put(MapIdMapper.INSTANCE.getDomainId(9), info(9, (short) 2, "other", Double.NaN));
        FloorAirAbsorptionService service = new FloorAirAbsorptionService(new WlanSettings(maps),
                Collections.singletonMap("warehouse", 0.5));
        assertEquals(1.5, service.getAirAbsorbtionForFloor(7), 0);
        assertEquals(0.5, service.getAirAbsorbtionForFloor(8), 0);
        assertEquals(20, service.getAirAbsorbtionForFloor(9), 0);
        assertEquals(20, service.getAirAbsorbtionForFloor(10), 0);
    }

    private static MapInfo info(long id, short index, String type, double airAbsorption) {
        MapInfo info = new MapInfo(MapIdMapper.INSTANCE.getDomainId(id), index, 10, 300, 400, "m" + id, type);
        if (!Double.isNaN(airAbsorption)) {
            info.setAirAbsorption(airAbsorption);
        }
        return info;
    }
}
