/*
 * Collects one toggle action per layer, kept in the order layers are added. An update from any
 * registered controller is passed on to the model's own listeners.
 */
package com.sellenia.ui.graphics.layers;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class LayersSelectionModel {
    private List<LayerSelectAction> actions = new ArrayList<>();
    private UpdateSupport updateListenerList = new UpdateSupport();

    public void addLayer(String name, LayerController controller) {
        controller.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateListenerList.stateUpdated();
            }
        });
        actions.add(new LayerSelectAction(name, controller));
    }

    public int getNumberOfLayerSelections() {
        return actions.size();
    }

    /**
     * Indexes follow addLayer order; an i outside 0 to getNumberOfLayerSelections()-1 throws
     * IndexOutOfBoundsException.
     */
    public Action getAction(int i) {
        return actions.get(i);
    }

    public void addUpdateListener(UpdateListener updateListener) {
        updateListenerList.addUpdateListener(updateListener);
    }

    public boolean isSelected(int i) {
        return actions.get(i).isSelected();
    }
}
