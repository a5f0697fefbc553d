/*
 * Keeps radio group membership in a plain HashSet, with no undo support. Every change that alters
 * the set calls stateUpdated from the base class, which also gets the repository handed to the
 * constructor.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.MemberOfSetSpecification;
import com.sellenia.commons.specification.Specification;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NonUndoableRadioGroup extends AbstractAccessPointBasedRadioGroup {

    /**
     * A hash set, so adding the same radio twice keeps one copy and the order of members is not
     * preserved.
     */
    private final Set<AccessPoint> members = new HashSet<>();

    public NonUndoableRadioGroup(CompositeAccessPointRepository accessPointRepository) {
        super(accessPointRepository);
    }

    @Override
    public void add(AccessPoint radio) {
        members.add(radio);
        stateUpdated();
    }

    @Override
    public boolean contains(AccessPoint radio) {
        return members.contains(radio);
    }

    @Override
    public Specification<AccessPoint> createMemberOfGroupSpecification() {
        // The raw cast adapts the untyped set specification to the AccessPoint type the interface
        // asks for.
        return (Specification) new MemberOfSetSpecification(members);
    }

    @Override
    public List<AccessPoint> listMembers() {
        return CollectionUtils.listFrom(members.iterator());
    }

    @Override
    public void remove(AccessPoint radio) {
        members.remove(radio);
        stateUpdated();
    }

    @Override
    public void removeAll() {
        // Clearing an empty group returns early, so no update is signalled when nothing changes.
        if (members.isEmpty()) {
            return;
        }
        members.clear();
        stateUpdated();
    }

    @Override
    public void replaceMembers(Iterable<AccessPoint> newMembers) {
        // The old members are dropped before the new ones are added, and only one update is
        // signalled, even when the new iterable is empty.
        members.clear();
        for (AccessPoint each : newMembers) {
            members.add(each);
        }
        stateUpdated();
    }

    @Override
    public int size() {
        return members.size();
    }
}
