package com.sellenia.routing;

import com.sellenia.positioning.model.topology.PositioningComponentProvider;

import java.util.List;

/**
 * Interface for factories which can construct positioning components, given
 * certain settings.
 */
public interface PositioningComponentFactory {
    /**
     * The returned list is raw, so callers cast its elements.
     */
    public List createComponents(RouteScanQueue input, ComponentOutput output);

    public void initComponents(PositioningComponentProvider componentProvider, ComponentSetup alternativePriors,
                               SlotNeighborhood movementModel);

    /**
     * Returns the settings object held by this factory.
     */
    public ComponentOutput getSettings();
}
