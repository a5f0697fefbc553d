/*
 * Re-evaluates stored measurement groups against the current grouping logic and rewrites the
 * repository to match. fix reads every group from the repository and hands them to a
 * MeasurementGroupingFixer, which works out the groups to remove and the groups to add. apply then
 * does all removals before any additions. A removed radio is detached from its owning composite
 * access point, and the composite is dropped if nothing is left in it. Each added radio becomes a
 * new composite of its own.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * When the VirtualAccessPoint logic changes, old previously created bindings
 * need to be re-evaluated and possibly modified
 */
public class VirtualAccessPointBindingsFixer {

    /**
     * Logs how many groups existed and how many are removed and added on each run.
     */
    private static final Logger LOGGER = Logger.getLogger(VirtualAccessPointBindingsFixer.class);
    private final CompositeAccessPointRepository accessPointRepository;
    private final IGroupingLogicFactory groupingLogicFactory;

    /**
     * Creates a fixer for VirtualAccessPoint and MeasurementGroup bindings.
     * 
     * Removes old emptied access points and moves measurements groups to
     * another access point if needed
     */
    public VirtualAccessPointBindingsFixer(CompositeAccessPointRepository accessPointRepository, IGroupingLogicFactory groupingLogicFactory) {
        this.accessPointRepository = accessPointRepository;
        this.groupingLogicFactory = groupingLogicFactory;
    }

    public Iterator<IAccessPointMeasurementGroup> getOldGroups() {
        return accessPointRepository.findAllMeasurementGroups();
    }

    /**
     * Only DefaultAccessPoint groups are handled. Any other group type leaves the list empty, so
     * nothing is removed.
     */
    private void removeGroup(IAccessPointMeasurementGroup toBeRemoved) {
        ArrayList<CompositeAccessPoint> accessPoints = new ArrayList<CompositeAccessPoint>();
        if (toBeRemoved instanceof DefaultAccessPoint) {
            DefaultAccessPoint radio = (DefaultAccessPoint) toBeRemoved;
            CompositeAccessPoint accessPoint = radio.getOwner();
            accessPoint.removeRadio(radio);
            accessPoints.add(accessPoint);
        }

        // Runs after removeRadio, so an owner that has just lost its last radio is dropped from
        // the repository.
        removeEmptiedAccessPoints(accessPoints);
    }

    private void removeEmptiedAccessPoints(ArrayList<CompositeAccessPoint> accessPoints) {
        for (CompositeAccessPoint accessPoint : accessPoints) {
            // A composite is removed only when getAccessPoints reports a size of zero.
            if (accessPoint.getAccessPoints().size() == 0) {
                accessPointRepository.remove(accessPoint);
            }
        }
    }

    /**
     * Each added DefaultAccessPoint is wrapped in a brand-new composite. Other group types are
     * ignored.
     */
    private void addGroup(IAccessPointMeasurementGroup toBeAdded) {
        if (toBeAdded instanceof DefaultAccessPoint) {
            DefaultAccessPoint radio = (DefaultAccessPoint) toBeAdded;
            accessPointRepository.add(CompositeAccessPoint.withRadio(radio));
        }
    }

    private MeasurementGroupingFixer createFixFor(Iterator<IAccessPointMeasurementGroup> oldGroups) {
        MeasurementGroupingFixer fixer = new MeasurementGroupingFixer(groupingLogicFactory);
        // analyzeBindingChanges has to run before getGroupsToBeRemoved or getGroupsToBeAdded are
        // read in apply.
        fixer.analyzeBindingChanges(oldGroups);
        return fixer;
    }

    public void fix() {
        MeasurementGroupingFixer fixer = createFixFor(getOldGroups());
        apply(fixer);
    }

    private void apply(MeasurementGroupingFixer fixer) {
        List<IAccessPointMeasurementGroup> groupsToBeRemoved = fixer.getGroupsToBeRemoved();
        // Queries the repository a second time only to log a count. It runs before any removal, so
        // the count is the state before the fix.
        LOGGER.info("old groups: " + CollectionUtils.listFrom(getOldGroups()).size());
        LOGGER.info("  groupsToBeRemoved: " + groupsToBeRemoved.size());
        for (IAccessPointMeasurementGroup toBeRemoved : groupsToBeRemoved) {
            removeGroup(toBeRemoved);
        }

        List<IAccessPointMeasurementGroup> groupsToBeAdded = fixer.getGroupsToBeAdded();
        LOGGER.info("  groupsToBeAdded: " + groupsToBeAdded.size());
        for (IAccessPointMeasurementGroup toBeAdded : groupsToBeAdded) {
            addGroup(toBeAdded);
        }

    }

}
