package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.wifi.MACAddress;

import java.util.List;

/**
 * Fixes the access point bindings and then restores the selection of own access points
 * based on the MAC addresses that were selected before the fix.
 */
public class MeasurementGroupResetOperation implements Runnable {
    private final AccessPointsGroup myAccessPointsGroup;
    private final GroupingLogicFactory groupingLogicFactory;
    private final CompositeAccessPointRepository apRepo;

    public MeasurementGroupResetOperation(GroupingLogicFactory groupingLogicFactory, CompositeAccessPointRepository apRepo, AccessPointsGroup myAccessPointsGroup) {
        this.groupingLogicFactory = groupingLogicFactory;
        this.apRepo = apRepo;
        this.myAccessPointsGroup = myAccessPointsGroup;
    }

    @Override
    public void run() {
        // Read before fix() so the selection can be restored from MAC addresses rather than from
        // group objects the fix may replace.
        List<MACAddress> oldMyMacs = myAccessPointsGroup.listMacAddresses();

        VirtualAccessPointBindingsFixer fixer = new VirtualAccessPointBindingsFixer(apRepo, groupingLogicFactory);
        fixer.fix();

        updateMySelectionWithMacs(oldMyMacs);
   }

    private void updateMySelectionWithMacs(List<MACAddress> macs) {
        // An owner is selected when any measurement of any of its radios carries a previously selected
        // MAC, and deselected otherwise. Deselection runs first so that any matching radio decides.
        for (DefaultAccessPoint ap : Elements.of(apRepo.findAllMeasuredRadios())) {
            if (!groupHasMembersInMacSet(ap, macs) && myAccessPointsGroup.contains(ap.getOwner()))
                myAccessPointsGroup.remove(ap.getOwner());
        }
        for (DefaultAccessPoint ap : Elements.of(apRepo.findAllMeasuredRadios())) {
            boolean shouldBeInSelection = groupHasMembersInMacSet(ap, macs);
            if (shouldBeInSelection && !myAccessPointsGroup.contains(ap.getOwner()))
                myAccessPointsGroup.add(ap.getOwner());
        }
    }

    /**
     * List.contains is a linear scan, so the cost grows with measurements times previously
     * selected MACs.
     */
    private boolean groupHasMembersInMacSet(DefaultAccessPoint group, List<MACAddress> oldMyMacs) {
        for (AccessPointMeasurement measurement : group.getMeasurements()) {
            MACAddress mac = measurement.getMac();
            if(oldMyMacs.contains(mac))
                return true;
        }
        return false;
    }
}
