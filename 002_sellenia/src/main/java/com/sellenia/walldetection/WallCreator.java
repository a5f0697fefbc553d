package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

/**
 * Turns the fragments of a WallFragmentGraph into walls in a workspace. WallSegmentStage's
 * createWallSegments uses the layer manager, id counter, grid size and scale stored by initialize,
 * so initialize must be called first.
 */
public interface WallCreator {
  /**
   * Creates wall edges from the wall fragments of the model.
   * 
   * @param model the model to analyze
   * @param workspace the workspace receiving the walls
   * @throws TaskCanceledException if the task is canceled
   */
  void createWallSegments(WallFragmentGraph model, WallEdgeWorkspace workspace) throws TaskCanceledException;

  /**
   * Initializes the parameters used for creating the walls.
   * 
   * @param graphLayers the model accessor
   * @param idCounter the sequence counter
   * @param gridEdgeSizeM the corner grid edge size in meters
   * @param width the image width
   * @param height the image height
   * @param pixelsPerMeter the pixels per meter value
   * @param maxWallThicknessM maximum wall thickness for two edges to be considered same wall
   * @param maxAngleDegrees maximum angle delta in degrees for two edges to be considered part of same wall
   * @param minParallelOverlap minimum amount two edges need to overlap to be considered as same wall
   * @param parallelDistanceM maximum distance at which parallel edges are considered overlapping
   */
  void initialize(
    EdgeLayerManager graphLayers,
    SequenceCounter idCounter,
    double gridEdgeSizeM,
    int width, int height,
    double pixelsPerMeter,
    double maxWallThicknessM,
    double maxAngleDegrees,
    double minParallelOverlap,
    double parallelDistanceM
  );
}
