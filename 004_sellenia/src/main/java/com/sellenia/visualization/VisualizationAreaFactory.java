package com.sellenia.visualization;

import java.awt.geom.Area;

/**
 * Interface used by clients to retrieve different parts of a visualization
 * (e.g. optimally, all areas and zone areas).
 * 
 */
public interface VisualizationAreaFactory {
    /**
     * Calculates the single areas of the visualization. Each range is translated
     * to its represented area.
     *
     * @param sequence  the sequence id of the used positioning data
     * @return  the all areas of the visualization as an array of areas
     */
    Area[] getAreas(long sequence);

    /**
     * Calculates the each zone that belongs to a range of the visualization.
     * A zone contains all areas of the visualization that lie between an upper
     * and a lower bound of a range. Empty ranges (having not ranges beneath it)
     * do not represent any zone, thus have no related element in the return
     * value.
     *
     * @param sequence  the sequence id of the used positioning data
     * @return  the zones of all ranges
     */
    Area[] getZoneAreas(long sequence);

    /**
     * Calculates a smoothed version of the visualization. The returned areas
     * lies inside the calculated ranges, thus all points of the areas does not
     * intersect with any range. The factor describes the minimum distance of
     * the borders of the returned areas (hulls) to the visauliation's borders.
     * For example, a smoothing factor of 0.1 results in hulls with a minimal
     * distance of 0.1 * 'size of the smallest hull' to the visualization
     * borders.
     *
     * @param sequence  the sequence id of the used positioning data
     * @param factor    the smoothing factor
     * @return  the smoothed areas of the visualization
     */
    Area[] getSmoothedAreas(long sequence, double factor);

}
