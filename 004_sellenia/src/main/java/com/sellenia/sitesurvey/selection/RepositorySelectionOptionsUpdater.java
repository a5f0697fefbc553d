/*
 * Keeps a selection's options in step with a repository. start loads every element through
 * resetOptions and registers a listener that reloads them on each add, remove or update. Each
 * reload sorts by the comparator if one is given, and can put nullSelection first. When the
 * removed element was the selection, a replacement is chosen from the reloaded options.
 * setIncludeNullSelectionInOptions must be called before start for the first load to use it.
 */
package com.sellenia.sitesurvey.selection;

import com.sellenia.survey.repository.Repository;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RepositorySelectionOptionsUpdater<T> {

    private final Repository<T>                  repository;
    private final MutableOptionsObjectSelection<T> selection;
    private final T                              nullSelection;
    private final Comparator<T> sortingComparator;

    /**
     * Off by default, so nullSelection serves only as the fallback in chooseSelection.
     */
    private boolean includeNullSelectionInOptions = false;

    public RepositorySelectionOptionsUpdater(Repository<T> repository, MutableOptionsObjectSelection<T> selection) {
        this(repository, selection, null);
    }

    public RepositorySelectionOptionsUpdater(Repository<T> repository, MutableOptionsObjectSelection<T> selection, T nullSelection) {
        this(repository, selection, nullSelection, null);
    }

    public RepositorySelectionOptionsUpdater(Repository<T> repository, MutableOptionsObjectSelection<T> selection,
                                             T nullSelection, Comparator<T> comparator) {
        this.repository = repository;
        this.selection = selection;
        this.nullSelection = nullSelection;
        this.sortingComparator = comparator;
    }

    public void setIncludeNullSelectionInOptions(boolean includeNullSelectionInOptions) {
        this.includeNullSelectionInOptions = includeNullSelectionInOptions;
    }

    public void start() {
        resetOptions();

        repository.addListener(new RepositoryListener<T>() {

            @Override
            public void elementAdded(T addedElement) {
                resetOptions();
            }

            @Override
            public void elementRemoved(T removedElement) {
                // Reloads before choosing, so the removed element is not among the options
                // chooseSelection picks from.
                resetOptions();

                // The null check comes first because isSelected calls equals on the current
                // selection.
                if (selection.getSelectedObject() != null && selection.isSelected(removedElement)) {
                    selection.select(chooseSelection());
                }
            }

            @Override
            public void elementUpdated(T updatedElement, String propertyName) {
                resetOptions();
            }

        });
    }

    private void resetOptions() {
        // The sort and the insert below change this list in place, so listAll must return a
        // mutable list.
        List<T> elements = repository.listAll();
        if (sortingComparator != null) {
            Collections.sort(elements, sortingComparator);
        }
        if (includeNullSelectionInOptions) {
            // Inserted after sorting, so the null entry stays first whatever the comparator does.
            elements.add(0, nullSelection);
        }
        selection.setOptions(elements);
    }

    /**
     * With options [nullSelection, A, B] this returns nullSelection, with [A, B] it returns A, and
     * with no options it falls back to nullSelection.
     */
    private T chooseSelection() {
        List<T> options = selection.getOptions();
        if (options.size() > 0) {
            return options.get(0);
        }
        return nullSelection;
    }

}
