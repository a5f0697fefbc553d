/*
 * Implements QuantityIdManager over a single id set, which is returned for interference sources
 * and for own, other, selected and serviceable access points alike. The initialization,
 * switch-update and module methods do nothing, so the set never changes after construction.
 */
package com.sellenia.visualization.requirements;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.HashMap;
import java.util.Set;

public class TemporaryQuantityIdManager implements QuantityIdManager {

    /**
     * Package-private and set only by the constructor; every getter returns this same instance.
     */
    QuantityIDSet quantityIds;

    /**
     * Protected, so instances are made from this package or subclasses, as createParameter does.
     */
    protected TemporaryQuantityIdManager(QuantityIDSet quantityIds) {
        this.quantityIds = quantityIds;
    }

    @Override
    public QuantityIDSet getInterferenceSources() {
        return quantityIds;
    }

    @Override
    public QuantityIDSet getMyAccessPoints() {
        return quantityIds;
    }

    @Override
    public QuantityIDSet getOtherAccessPoints() {
        return quantityIds;
    }

    @Override
    public QuantityIDSet getSelectedAccessPoints() {
        return quantityIds;
    }

    @Override
    public QuantityIDSet getServiceableAccessPoints() {
        return quantityIds;
    }

    @Override
    public void initializeMyAccessPointsSelection(Set found) {}

    @Override
    public void initializeSelectedAccessPoints(Set selected) {}

    /**
     * Ignores the switch update, so the id set stays fixed whatever configuration changes.
     */
    @Override
    public void switchValueUpdated(String configurationName, VisualizationContentChangedListener contentChangedListener) {}

    /**
     * Modules passed in are discarded.
     */
    @Override
    public void applyModules(HashMap modules) {
    }

}
