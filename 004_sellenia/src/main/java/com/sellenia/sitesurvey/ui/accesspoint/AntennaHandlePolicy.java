/*
 * Decides which antenna handles should exist by scanning every composite access point in the
 * repository. It picks out the simulated radios whose antenna type is directional and wraps each
 * one in an AntennaPointHandleCandidate that shares this policy's transform. The candidate list is
 * rebuilt on every call, so it always reflects the repository's current contents.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("synthetic-access")
public class AntennaHandlePolicy extends BaseHandlePolicy {

    /**
     * The repository is read on every call to pointHandleCandidates, and no list is cached.
     */
    private final CompositeAccessPointRepository accessPointRepository;
    /**
     * The transform is handed unchanged to each candidate, which uses it to place the marker in
     * screen pixels.
     */
    private final Transform transform;

    public AntennaHandlePolicy(CompositeAccessPointRepository accessPointRepository, Transform transform) {
        this.accessPointRepository = accessPointRepository;
        this.transform = transform;
    }

    /**
     * Returns an iterator over a fresh list. Radios with a non-directional antenna type are
     * skipped, because only a directional antenna has a direction to drag.
     */
    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        List<PointHandleCandidate> results = new ArrayList<PointHandleCandidate>();
        for (SimulatedAccessPoint ap : findAllSimulatedRadios()) {
            AntennaType antenna = ap.getAntennaType();
            if (antenna.isDirectional()) {
                results.add(new AntennaPointHandleCandidate(ap, transform));
            }
        }
        return results.iterator();
    }

    /**
     * Flattens the composite access points into their member radios and keeps only the simulated
     * ones. Measured radios never get an antenna handle.
     */
    private List<SimulatedAccessPoint> findAllSimulatedRadios() {
        ArrayList<SimulatedAccessPoint> simulatedRadios = new ArrayList<SimulatedAccessPoint>();
        for (CompositeAccessPoint accessPoint : accessPointRepository.listAll()) {
            for (AccessPoint radio : accessPoint.getAccessPoints()) {
                // The instanceof check is what makes the downcast below valid.
                if (radio instanceof SimulatedAccessPoint) {
                    simulatedRadios.add((SimulatedAccessPoint) radio);
                }
            }
        }
        return simulatedRadios;
    }

}
