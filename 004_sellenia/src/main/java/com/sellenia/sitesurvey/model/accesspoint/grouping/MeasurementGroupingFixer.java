/*
 * Works out how regrouping a set of measurement groups changes them. It pools every measurement of
 * the old groups, regroups them from scratch in a private repository with a grouper, and compares
 * the fresh groups with the old ones. Old groups with an exact counterpart stay untouched, old
 * groups without one are listed for removal, and fresh groups left unmatched are listed for
 * addition. Callers run analyzeBindingChanges first and then read the two result lists.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;
import com.sellenia.sitesurvey.model.accesspoint.NullAccessPointMeasurementGroup;
import com.sellenia.survey.repository.DefaultIdManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Checks which measurement groups bindings have changed that need to be added to
 * ap repository, and which bindings are obsolete as a result of the change.
 */
public class MeasurementGroupingFixer {
    private final MeasurementGrouper grouper;

    /**
     * Both result lists are only appended to, so a second analyzeBindingChanges call on the same
     * instance adds to the earlier results.
     */
    private final List<IAccessPointMeasurementGroup> groupsToBeRemoved = new ArrayList<IAccessPointMeasurementGroup>();
    private final List<IAccessPointMeasurementGroup> groupsToBeAdded = new ArrayList<IAccessPointMeasurementGroup>();

    private final CompositeAccessPointRepository myPrivateAccessPointRepository;
    private List<IAccessPointMeasurementGroup> groupsRemaining;

    public MeasurementGroupingFixer(MeasurementGrouper grouper) {
        myPrivateAccessPointRepository = new CompositeAccessPointRepository(new DefaultIdManager());
        this.grouper = grouper;
    }

    public MeasurementGroupingFixer(IGroupingLogicFactory groupingLogicFactory) {
        myPrivateAccessPointRepository = new CompositeAccessPointRepository(new DefaultIdManager());
        // Here the grouper looks groups up in the private repository, so a measurement can join a
        // group formed from measurements processed earlier in the same pass.
        grouper = new DefaultMeasurementGrouper(myPrivateAccessPointRepository, groupingLogicFactory);
    }

    public void analyzeBindingChanges(Iterator<IAccessPointMeasurementGroup> oldGroupsIterator) {
        List<IAccessPointMeasurementGroup> oldGroups = CollectionUtils.arrayListFrom(oldGroupsIterator);
        groupsRemaining = getSuggestedGroups(collectAllMeasurements(oldGroups));
        for (final IAccessPointMeasurementGroup originalGroup : oldGroups) {
            // Removing each matched group means one fresh group can stand for at most one old
            // group. Example: old {m1,m2} and {m3}, fresh {m1,m2} and {m3,m4}: the first old group
            // is matched and kept, {m3} finds no equal and is removed, and {m3,m4} is left over to
            // be added.
            IAccessPointMeasurementGroup equalGroup = findEqualGroup(originalGroup, groupsRemaining);
            if (equalGroup != null)
                groupsRemaining.remove(equalGroup);
            else
                groupsToBeRemoved.add(originalGroup);
        }
        groupsToBeAdded.addAll(groupsRemaining);
    }

    public List<IAccessPointMeasurementGroup> getGroupsToBeAdded() {
        return groupsToBeAdded;
    }
    public List<IAccessPointMeasurementGroup> getGroupsToBeRemoved() {
        return groupsToBeRemoved;
    }

    private Collection<AccessPointMeasurement> collectAllMeasurements(Collection<IAccessPointMeasurementGroup> groups) {
       // A set, so a measurement found in several old groups is regrouped only once.
       Set<AccessPointMeasurement> allMeasurements = new HashSet<AccessPointMeasurement>();
        for (IAccessPointMeasurementGroup group : groups) {
            List<AccessPointMeasurement> measurements = group.getMeasurements();
            allMeasurements.addAll(measurements);
        }
        return allMeasurements;
    }

    private IAccessPointMeasurementGroup findEqualGroup(IAccessPointMeasurementGroup accessPointMeasurementGroup, List<IAccessPointMeasurementGroup>groups) {
        for (IAccessPointMeasurementGroup candidateGroup : groups) {
            // Equal counts plus containment make the two groups hold the same measurements in any
            // order; for example {m1,m2} equals {m2,m1} but not {m1,m2,m3}.
            if(candidateGroup.measurementCount() == accessPointMeasurementGroup.measurementCount())
                if(candidateGroup.getMeasurements().containsAll(accessPointMeasurementGroup.getMeasurements()))
                    return candidateGroup;
        }
        return null;
    }

    private List<IAccessPointMeasurementGroup> getSuggestedGroups(Collection<AccessPointMeasurement> allMeasurements) {
        for (AccessPointMeasurement measurement : allMeasurements) {
            IAccessPointMeasurementGroup suggestedGroup = grouper.suggestGroup(measurement);
            // A null or NullAccessPointMeasurementGroup suggestion means no group fits, so the
            // measurement starts a new composite access point of its own in the private
            // repository.
            if (suggestedGroup != null && !(suggestedGroup instanceof NullAccessPointMeasurementGroup))
                suggestedGroup.addMeasurement(measurement);
            else
                myPrivateAccessPointRepository.add(CompositeAccessPoint.withMeasurements(measurement));
        }
        final Specification<IAccessPointMeasurementGroup> spec = FixedBooleanSpecification.alwaysMatch();
        Iterator<IAccessPointMeasurementGroup> allGroups = myPrivateAccessPointRepository.findAllMeasurementGroups(spec);
        List<IAccessPointMeasurementGroup> list = CollectionUtils.listFrom(allGroups);
        // The groups are collected into a list first, then the repository is emptied so the next
        // analysis starts without leftover groups.
        myPrivateAccessPointRepository.removeAll();
        return list;
    }
}
