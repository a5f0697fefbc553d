/*
 * Keeps a subset of the composite access points held in one repository, stored in an undoable list
 * whose changes notify this group's update listeners. Members must already be in the repository
 * when added, and a listener on the repository drops a member as soon as the repository removes
 * it. The radio, MAC address and specification views are rebuilt from the current members on each
 * call.
 */
package com.sellenia.sitesurvey.model;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.MemberOfSetSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.undo.support.UndoableValueList;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.wifi.MACAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyAccessPointsGroup implements AccessPointsGroup {

    private final UpdateSupport updateSupport = new UpdateSupport();
    /**
     * Its EventContext forwards partUpdated to updateSupport, so listeners hear of list changes
     * without this class calling updateSupport itself.
     */
    private final UndoableValueList<CompositeAccessPoint> members;
    private final CompositeAccessPointRepository repository;

    public MyAccessPointsGroup(CompositeAccessPointRepository repository) {
        this.repository = repository;
        // Registered before members is assigned, but the listener reads that field only when a
        // removal event arrives. Added and updated elements are ignored; only removals affect
        // membership.
        repository.addListener(new RepositoryListener<CompositeAccessPoint>() {

            public void elementUpdated(CompositeAccessPoint updatedElement, String updateInfo) {
            }

            public void elementRemoved(CompositeAccessPoint removedElement) {
                members.remove(removedElement);
            }

            public void elementAdded(CompositeAccessPoint addedElement) {
            }
        });
        members = new UndoableValueList<CompositeAccessPoint>(
                new EventContext() {

                    public void partUpdated() {
                        updateSupport.stateUpdated();
                    }
                }
        );
    }

    public void addUpdateListener(UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }

    public void removeUpdateListener(UpdateListener updateListener) {
        updateSupport.removeUpdateListener(updateListener);
    }

    /**
     * Iterates over a snapshot from listMembers, so removing from members inside the loop does not
     * disturb the iteration.
     */
    public void removeAll() {
        for (CompositeAccessPoint each : listMembers()) {
            members.remove(each);
        }
    }

    public List<CompositeAccessPoint> listMembers() {
        return CollectionUtils.listFrom(members.iterator());
    }

    public void add(CompositeAccessPoint ap) {
        // Throws IllegalArgumentException for an access point the repository does not hold, and
        // ignores one already in the group, so this method never adds a duplicate.
        if (!repository.contains(ap)) {
            throw new IllegalArgumentException("Trying to add AP not in repository to My group");
        }
        if (!members.contains(ap)) {
            members.add(ap);
        }
    }

    public void remove(CompositeAccessPoint ap) {
        members.remove(ap);
    }

    /**
     * Concatenates each member's radios in member order into a new list on each call.
     */
    public List<AccessPoint> listRadios() {
        List<AccessPoint> myRadios = new ArrayList<AccessPoint>();
        for (CompositeAccessPoint each : members) {
            myRadios.addAll(each.getAccessPoints());
        }
        return myRadios;
    }

    public int size() {
        return members.size();
    }

    public boolean contains(CompositeAccessPoint ap) {
        return members.contains(ap);
    }

    public List<MACAddress> listMacAddresses() {
        List<MACAddress> result = new ArrayList<MACAddress>();
        for (CompositeAccessPoint each : members) {
            result.addAll(each.listBssIdValues());
        }
        return result;
    }

    /**
     * Raw cast: the untyped MemberOfSetSpecification is built from the radios listed at the time
     * of the call.
     */
    public Specification<AccessPoint> createRadioSpecification() {
        return (Specification) new MemberOfSetSpecification(listRadios());
    }

    /**
     * Gathers every measurement of every member into one collection and builds the membership
     * specification from it.
     */
    public Specification<AccessPointMeasurement> createAccessPointMeasurementSpecification() {
        Collection<AccessPointMeasurement> collection = new ArrayList<AccessPointMeasurement>();
        for (CompositeAccessPoint each : members) {
            collection.addAll(each.listAccessPointMeasurements());
        }
        return (Specification) new MemberOfSetSpecification(collection);
    }

    /**
     * Built from an iterator over the current members rather than from a list.
     */
    public Specification<CompositeAccessPoint> createSpecification() {
        return (Specification) new MemberOfSetSpecification(members.iterator());
    }

}
