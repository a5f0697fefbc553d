/*
 * Keeps a set of items selected for reporting. selected adds an item, deSelected removes one and
 * clearSelected empties the set; adding an item twice leaves one entry. The two overloads that
 * take a sub-element name do nothing here.
 */
package com.sellenia.sitesurvey.report;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseReportableSelection<T> implements ReportableSelection<T> {

    private Set<T> elementsSelectedForReporting;

    public BaseReportableSelection() {
        elementsSelectedForReporting = new HashSet<>();
    }

    @Override
    public void selected(T t) {
        elementsSelectedForReporting.add(t);
    }

    @Override
    public void deSelected(T t) {
        elementsSelectedForReporting.remove(t);
    }

    @Override
    public Set<T> getSelected() {
        // Returns the backing set itself, so callers see later changes, and their own changes
        // affect this selection.
        return elementsSelectedForReporting;
    }

    @Override
    public void clearSelected() {
        elementsSelectedForReporting.clear();
    }

    @Override
    public void selected(String subElemenName, T t) {
    }

    @Override
    public void deSelected(String subElemenName, T t) {
    }
}
