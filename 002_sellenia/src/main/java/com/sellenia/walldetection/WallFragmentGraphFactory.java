/*
 * Builds a WallFragmentGraph from surface cycles and leftover fragment groups; initialize receives
 * the point registry and layer manager.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

import java.util.List;

public interface WallFragmentGraphFactory {
	public void initialize(PointRegistry registry, EdgeLayerManager scene);
	public WallFragmentGraph create(List<SurfaceCycle> inputCycles, List<FragmentGroup<GraphEdge3>> remains) throws TaskCanceledException, GraphException;
}
