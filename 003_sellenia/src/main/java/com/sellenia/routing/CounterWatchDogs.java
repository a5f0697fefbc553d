/*
 * Bundles one counter watchdog for a ZoneRailSlotFinder and exposes it as a one-element list.
 * initInstanceId must run first: until then getWatchDogs returns null and resetWatchDogs throws
 * NullPointerException.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;

import java.util.Arrays;
import java.util.List;

class CounterWatchDogs implements ObservableWatchDog {
    ModelProvider primaryService;
    EstimateSource secondaryService;
    WatchDog counterWatchDog;
    private List watchDogList;
    final ZoneRailSlotFinder owner;

    CounterWatchDogs(ZoneRailSlotFinder owner) {
        this.owner = owner;
        // Both services are read once from the owner's topologies when the object is built.
        primaryService = owner.railTopology.getContext();
        secondaryService = owner.zoneTopology.getParameters();
    }

    @Override
    public List getWatchDogs() {
        return watchDogList;
    }

    @Override
    public void initInstanceId(String instanceId) {
        // The instance id is appended to the watchdog name, so each finder's counter has its own
        // name.
        counterWatchDog = new WatchDog("sf.op.counter" + instanceId, 0, 1000,
                1000, 2000);
        watchDogList = Arrays.asList(new WatchDog[] { counterWatchDog });

    }

    @Override
    public void resetWatchDogs() {
        counterWatchDog.setValue(0);
    }
}
