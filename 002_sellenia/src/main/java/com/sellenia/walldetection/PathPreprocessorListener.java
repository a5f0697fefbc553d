/*
 * Declares a component task that is configured once with a shared point ID counter, the layers, a
 * line set, and pixel-scaled sampling and length limits, and then executed over edge selection
 * input and a wall edge workspace.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

public interface PathPreprocessorListener extends ComponentTask {

    public void configure(
            SequenceCounter internalPointIdCounter, EdgeLayerManager layers, LineSet lineSet,
            double pixelsPerMeter, double cadPathSampleDeltaPix, double cadDoorPathSampleDeltaPix,
            int effectiveWidth, int effectiveHeight,
            double cadEdgeMinLenPix, double doorMinLenPix, double cadEdgeMaxLenDeltaDegrees);

    public void execute(EdgeSelectionInput edgeSelectionInput, WallEdgeWorkspace workspace) throws TaskCanceledException, GraphException;

}
