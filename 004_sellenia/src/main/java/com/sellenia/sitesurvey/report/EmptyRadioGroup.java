/*
 * A radio group that never has members: contains is false, size is 0, listMembers is an empty list
 * and the membership specification never matches. Every call that would change the group throws
 * UnsupportedOperationException instead. It can stand in wherever an AbstractRadioGroup is needed
 * but no radios belong to the group.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AbstractRadioGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;

import java.util.Collections;
import java.util.List;

public class EmptyRadioGroup extends AbstractRadioGroup {

    @Override
    public void add(AccessPoint radio) {
        throw new UnsupportedOperationException("Cannot add to empty group!"); //$NON-NLS-1$
    }

    @Override
    public boolean contains(AccessPoint accessPoint) {
        return false;
    }

    @Override
    public Specification<AccessPoint> createMemberOfGroupSpecification() {
        // A never-matching specification keeps specification-based filtering consistent with
        // contains returning false.
        return FixedBooleanSpecification.neverMatch();
    }

    @Override
    public List<AccessPoint> listMembers() {
        return Collections.emptyList();
    }

    @Override
    public void remove(AccessPoint accessPoint) {
        throw new UnsupportedOperationException("Cannot remove from empty group!"); //$NON-NLS-1$
    }

    @Override
    public void removeAll() {
        throw new UnsupportedOperationException("Cannot remove from empty group!"); //$NON-NLS-1$
    }

    @Override
    public void replaceMembers(Iterable<AccessPoint> of) {
        throw new UnsupportedOperationException("Cannot modify empty group!"); //$NON-NLS-1$
    }

    @Override
    public int size() {
        return 0;
    }

}
