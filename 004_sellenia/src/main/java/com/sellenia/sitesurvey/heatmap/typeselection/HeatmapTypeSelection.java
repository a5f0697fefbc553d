/*
 * Keeps a swappable delegate selection of heatmap types and relays its selection and options
 * notifications through two UpdateSupport instances of its own, so listeners registered here stay
 * attached when the delegate is replaced. Two inner listeners are the only link to the current
 * delegate, and setDelegate moves them from the old delegate to the new one before firing both
 * notifications. Queries and selections are forwarded to whichever delegate is current. Mode
 * changes act on the selected heatmap type, and the smooth-mode edge is set on the shared modes
 * object.
 */
package com.sellenia.sitesurvey.heatmap.typeselection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationModes;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.survey.physics.Length;

import java.util.List;

/**
 * I model a selection of a heatmap type, and a selection of visualization mode. 
 * My source choices are delegated to the delegate selection, whose updates I pass on to my own listeners. 
 */
public class HeatmapTypeSelection implements ObjectSelection<HeatmapType> {

    /**
     * Must be non-null: the constructor and setDelegate call methods on it at once.
     */
    private ObjectSelection<HeatmapType> delegate;
    
    public final VisualizationModes modes;

    /**
     * Selection and options changes are kept on separate supports, so a listener can subscribe to
     * one kind without the other.
     */
    private UpdateSupport selectionUpdateSupport = new UpdateSupport();
    private UpdateSupport optionsUpdateSupport = new UpdateSupport();

    /**
     * Kept in a field so setDelegate can detach the exact instance it attached earlier.
     */
    private UpdateListener delegateSelectionListener;

    private UpdateListener delegateOptionsListener;

    public HeatmapTypeSelection(VisualizationModes modes, ObjectSelection<HeatmapType> initalDelegate) {
        this.modes = modes;
        
        delegateSelectionListener = new UpdateListener() {
            public void stateUpdated() {
                selectionUpdateSupport.stateUpdated();
            }
        };
        delegateOptionsListener = new UpdateListener() {
            public void stateUpdated() {
                optionsUpdateSupport.stateUpdated();
            }
        };
        
        delegate = initalDelegate;
        delegate.addSelectionUpdateListener(delegateSelectionListener);
        delegate.addOptionsUpdateListener(delegateOptionsListener);
    }
    
    public void setDelegate(ObjectSelection<HeatmapType> newDelegate) {
        // Identity check: passing the current delegate again neither registers the listeners twice
        // nor fires notifications.
        if (delegate == newDelegate) {
            return;
        }
        
        // Detaching has to happen before the reassignment, because the old reference is lost once
        // the field is overwritten.
        delegate.removeSelectionUpdateListener(delegateSelectionListener);
        delegate.removeOptionsUpdateListener(delegateOptionsListener);
        
        delegate = newDelegate;
        
        delegate.addSelectionUpdateListener(delegateSelectionListener);
        delegate.addOptionsUpdateListener(delegateOptionsListener);
        
        // Both are fired because swapping the delegate can change the options and the selected
        // object, and the delegates themselves do not report the swap.
        selectionUpdateSupport.stateUpdated();
        optionsUpdateSupport.stateUpdated();
    }

    public void selectHeatmapType(HeatmapType newSelection) {
        delegate.select(newSelection);
    }

    public void selectVisualizationMode(VisualizationMode mode) {
        // Needs a selected object, or this throws NullPointerException; re-selecting the active
        // mode does nothing.
        if (getSelectedObject().getActiveMode().equals(mode)) {
            return;
        }

        getSelectedObject().setActiveMode(mode);
    }

    /**
     * Registers for selection changes only, not for options changes.
     */
    public void addUpdateListener(UpdateListener updateListener) {
        addSelectionUpdateListener(updateListener);
    }

    /**
     * The length is converted to metres before it reaches the smooth mode, which is shared by all
     * heatmap types through modes.
     */
    public void setSmoothModeEdge(Length length) {
        modes.getSmoothVisualizationMode().setEdge(length.toMetres());
    }

    public void addOptionsUpdateListener(UpdateListener updateListener) {
        optionsUpdateSupport.addUpdateListener(updateListener);
    }

    public void addSelectionUpdateListener(UpdateListener updateListener) {
        selectionUpdateSupport.addUpdateListener(updateListener);
    }

    public List<HeatmapType> getOptions() {
        return delegate.getOptions();
    }

    public HeatmapType getSelectedObject() {
        return delegate.getSelectedObject();
    }
    
    public boolean isSelected(HeatmapType object) {
        return delegate.isSelected(object);
    }

    public boolean isSelectedObjectInOptions() {
        return delegate.isSelectedObjectInOptions();
    }

    /**
     * Removes only from this object's support; the delegate keeps the inner forwarding listener.
     */
    public void removeSelectionUpdateListener(UpdateListener listener) {
        selectionUpdateSupport.removeUpdateListener(listener);
    }

    public void select(HeatmapType newSelection) {
        delegate.select(newSelection);
    }

    public void removeOptionsUpdateListener(UpdateListener updateListener) {
        optionsUpdateSupport.removeUpdateListener(updateListener);
    }

    
    
}
