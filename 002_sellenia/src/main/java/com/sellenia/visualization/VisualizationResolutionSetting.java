package com.sellenia.visualization;

/**
 * Resolution of the slot grid a visualization is computed on, relative to the default grid:
 * LOW doubles the cell size, HIGH halves it.
 */
public enum VisualizationResolutionSetting {
    LOW(0.5),
    DEFAULT(1.0),
    HIGH(2.0);

    private final double resolutionFactor;

    private VisualizationResolutionSetting(double resolutionFactor) {
        this.resolutionFactor = resolutionFactor;
    }

    /**
     * @return grid points per default grid cell along one axis
     */
    public double getResolutionFactor() {
        return resolutionFactor;
    }
}
