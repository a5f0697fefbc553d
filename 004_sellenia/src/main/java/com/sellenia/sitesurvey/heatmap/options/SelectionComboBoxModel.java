/*
 * Exposes an ObjectSelection as a Swing ComboBoxModel: the option list is copied once at
 * construction, while the selected item is read from and written to the selection itself.
 */
package com.sellenia.sitesurvey.heatmap.options;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.selection.MutableOptionsObjectSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class SelectionComboBoxModel<T> implements ComboBoxModel {

    private static final long serialVersionUID = 1L;

    private List<T> elements = new ArrayList<T>();
    private final ObjectSelection<T> objectSelection;

    /**
     * Snapshots the options, then registers the guard so later option changes cannot silently
     * diverge from the snapshot.
     */
    public SelectionComboBoxModel(ObjectSelection<T> objectSelection) {
        this.objectSelection = objectSelection;
        elements = new ArrayList<T>();
        elements.addAll(objectSelection.getOptions());
        warnAboutModificationsToSelection(objectSelection);
    }

    @Override
    public Object getSelectedItem() {
        return objectSelection.getSelectedObject();
    }

    @Override
    public void setSelectedItem(Object anItem) {
        // Membership is checked with equals against the snapshot, so any value absent from it,
        // null included unless an option is null, is rejected before reaching the selection.
        if (!this.elements .contains(anItem)) {
            throw new IllegalArgumentException("selected a non-option element");
        }
        objectSelection.select((T)anItem);
    }

    /**
     * Listeners are discarded, so a view is not told when the selection changes from outside.
     */
    @Override
    public void addListDataListener(ListDataListener l) {
        // NOP
    }

    @Override
    public Object getElementAt(int index) {
        return elements.get(index);
    }

    @Override
    public int getSize() {
        return elements.size();
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        // NOP
    }

    private void warnAboutModificationsToSelection(ObjectSelection<T> objectSelection) {
        if (objectSelection instanceof MutableOptionsObjectSelection) {
            MutableOptionsObjectSelection<T> sel = (MutableOptionsObjectSelection<T>) objectSelection;
            sel.addOptionsUpdateListener(new UpdateListener() {
                @Override
                public void stateUpdated() {
                    // The exception is thrown inside whatever code fires the options update,
                    // aborting it there.
                    throw new UnsupportedOperationException("underlying selection was modified, not supported!");
                }
            });
        }
    }

}
