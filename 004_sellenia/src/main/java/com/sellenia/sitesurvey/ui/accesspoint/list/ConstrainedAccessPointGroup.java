/*
 * Wraps a RadioGroup so that adding or removing an access point that belongs to a second,
 * constraint group moves every member of that group at once. Single members outside the constraint
 * group go to the delegate as usual. Queries, bulk changes and listener registration all pass
 * straight to the delegate. The constraint group is read only in add and remove and is never
 * changed here. Update notifications therefore come from the delegate alone.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AbstractRadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;

import java.util.List;

public class ConstrainedAccessPointGroup extends AbstractRadioGroup {

    private final RadioGroup delegate;
    private final RadioGroup constraintGroup;

    public ConstrainedAccessPointGroup(RadioGroup delegate, RadioGroup constraintGroup) {
        this.delegate = delegate;
        this.constraintGroup = constraintGroup;
    }

    @Override
    public void add(AccessPoint member) {
        // When the member is in the constraint group, the loop adds all of that group's members
        // instead of just this one. For example, with a constraint group {A, B}, add(A) adds both
        // A and B to the delegate.
        if (!constraintGroup.contains(member)) {
            delegate.add(member);
        } else {
            for (AccessPoint ap : constraintGroup.listMembers()) {
                delegate.add(ap);
            }
        }
    }

    @Override
    public boolean contains(AccessPoint member) {
        return delegate.contains(member);
    }

    @Override
    public Specification<AccessPoint> createMemberOfGroupSpecification() {
        return delegate.createMemberOfGroupSpecification();
    }

    @Override
    public List<AccessPoint> listMembers() {
        return delegate.listMembers();
    }

    @Override
    public void remove(AccessPoint member) {
        // Mirrors add: with a constraint group {A, B}, remove(B) removes both A and B from the
        // delegate.
        if (!constraintGroup.contains(member)) {
            delegate.remove(member);
        } else {
            for (AccessPoint ap : constraintGroup.listMembers()) {
                delegate.remove(ap);
            }
        }
    }

    @Override
    public void removeAll() {
        delegate.removeAll();
    }

    @Override
    public void replaceMembers(Iterable<AccessPoint> replacements) {
        delegate.replaceMembers(replacements);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        delegate.addUpdateListener(listener);
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
        delegate.removeUpdateListener(listener);
    }
}
