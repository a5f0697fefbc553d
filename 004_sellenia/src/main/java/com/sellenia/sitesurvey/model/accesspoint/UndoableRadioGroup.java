/*
 * Keeps radio group membership in an UndoableValueList tied to NullEventContext.INSTANCE. Every
 * mutation that alters the list calls stateUpdated from the base class.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.MemberOfSetSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.entity.NullEventContext;
import com.sellenia.survey.model.entity.undo.support.UndoableValueList;

import java.util.List;

public class UndoableRadioGroup extends AbstractAccessPointBasedRadioGroup {

    /**
     * Unlike the set-based group, this list's own add, remove, clear and contains decide how
     * duplicates are handled.
     */
    private final UndoableValueList<AccessPoint> members = new UndoableValueList<>(NullEventContext.INSTANCE);

    public UndoableRadioGroup(CompositeAccessPointRepository accessPointRepository) {
        super(accessPointRepository);
    }
    
    @Override
    public void add(AccessPoint radio) {
        // A null radio is rejected here. replaceMembers adds straight to the list and so skips
        // this check.
        if (radio == null) {
            throw new IllegalArgumentException("null radio");
        }
        members.add(radio);
        stateUpdated();
    }

    @Override
    public boolean contains(AccessPoint radio) {
        return members.contains(radio);
    }

    @Override
    public Specification<AccessPoint> createMemberOfGroupSpecification() {
        // The specification is built from an iterator over the current members, passed through a
        // raw cast to the AccessPoint type.
        return (Specification) new MemberOfSetSpecification(members.iterator());
    }

    @Override
    public List<AccessPoint> listMembers() {
        // Returns a new LinkedList in the list's iteration order.
        return CollectionUtils.linkedListFrom(members.iterator());
    }
    
    @Override
    public void remove(AccessPoint radio) {
        members.remove(radio);
        stateUpdated();
    }
    
    @Override
    public void removeAll() {
        // Clearing an empty group returns early, so no update is signalled.
        if (members.isEmpty()) {
            return;
        }
        members.clear();
        stateUpdated();
    }

    @Override
    public void replaceMembers(Iterable<AccessPoint> newMembers) {
        // Clears and refills the list, then signals one update, even when the new members are
        // empty.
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
