/*
 * Grows a symmetric weighted graph of channel constraints one at a time and keeps only constraints
 * after which AssignmentSolvers.solve still returns an assignment. solve() first solves the empty
 * graph. It then pulls each ChannelConstraint from the stream, adds it as two mirrored edges and
 * re-solves, undoing the constraint when the result is null. The per-node edge and weight lists,
 * the one-step undo record and the failure counters are shared state, so undoLastConstraint can
 * only revert the addConstraint made just before it.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.log.Log;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.shared.collections.ArrayIntList;
import com.sellenia.shared.collections.IntList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

class ChannelSolver {

  /**
   * Caps rejected constraints per channel; with 4 channels, solve stops at the 20th rejection.
   */
  private static final int TOTAL_FAILURE_LIMIT_MULTIPLIER = 5;

  private final IntList allowedChannels;
  private final IntList channelLimits;
  /**
   * A stream can be consumed only once, so solve can run only once per instance.
   */
  private final Stream<ChannelConstraint> constraints;
  private final int channelCount;
  /**
   * Indexed by node: entry i of forwardEdges.get(n) is a neighbor of n, and entry i of
   * forwardWeights.get(n) is that edge's channel weight.
   */
  private final List<ArrayIntList> forwardEdges, forwardWeights;
  private int edgeCount;
  private List<Point2D> points;

  ChannelSolver(
    IntList allowedChannels,
    IntList channelLimits,
    Stream<ChannelConstraint> constraints
  ) {
    this.allowedChannels = allowedChannels;
    this.channelLimits = channelLimits;
    this.constraints = constraints;
    channelCount = channelLimits.size();

    forwardEdges = new ArrayList<>(channelCount);
    forwardWeights = new ArrayList<>(channelCount);
    for (int i = 0; i < channelCount; ++i) {
      forwardEdges.add(new ArrayIntList());
      forwardWeights.add(new ArrayIntList());
    }
    edgeCount = 0;

    points = null;
  }

  private int[] buildSolution() {
    return AssignmentSolvers.solve(forwardEdges, forwardWeights, allowedChannels, channelLimits);
  }

  /**
   * One-step undo record for the last addConstraint. lastFrom of -1 means there is nothing to
   * undo, and previousWeight holds the prior weight, or -1 when the edge was new.
   */
  private int lastFrom = -1;
  private int lastTo = -1;
  private int lastFromSlot = -1;
  private int lastToSlot = -1;
  private int previousWeight = -1;

  private void undoLastConstraint() {
    if (lastFrom == -1) {
      return;
    }

    // previousWeight comes from the second addEdge call. removeLast works because a new pair is
    // appended at the end of both lists.
    if (previousWeight < 0) {
      forwardEdges.get(lastFrom).removeLast();
      forwardEdges.get(lastTo).removeLast();
      forwardWeights.get(lastFrom).removeLast();
      forwardWeights.get(lastTo).removeLast();
    }
    else {
      forwardWeights.get(lastFrom).set(lastFromSlot, previousWeight);
      forwardWeights.get(lastTo).set(lastToSlot, previousWeight);
    }

    lastFrom = -1;
    lastTo = -1;
    lastFromSlot = -1;
    lastToSlot = -1;
    previousWeight = -1;
    --edgeCount;
  }

  private void addConstraint(ChannelConstraint ck) {
    final int from = ck.from, to = ck.to, channel = ck.channel;
    lastFrom = from;
    lastTo = to;
    lastFromSlot = addEdge(from, to, channel);
    lastToSlot = addEdge(to, from, channel);
    ++edgeCount;
  }

  private int addEdge(int from, int to, int channel) {
    final ArrayIntList edges = forwardEdges.get(from);
    final ArrayIntList weights = forwardWeights.get(from);
    int slot = edges.find(to);
    if (slot < 0) {
      slot = edges.size();
      edges.add(to);
      weights.add(channel);
      previousWeight = -1;
    }
    else {
      // Multiple constraints between the same nodes keep the max weight.
      final int oldWeight = weights.get(slot);
      weights.set(slot, Math.max(oldWeight, channel));
      // For example, weight 2 raised to 5 records 2, so undo can put 2 back on both sides.
      previousWeight = oldWeight;
    }
    return slot;
  }

  private int consecutiveFailures = 0;
  private int totalFailures = 0;
  private int comebackCount = 0;
  private boolean allConstraintsAdded;

  int[] solve() {
    bestSolution = buildSolution();
    // allMatch stops at the first false, so no further constraints are read once the failure cap
    // is hit, and an empty stream yields true. The lambda changes fields, so it relies on the
    // stream being sequential.
    allConstraintsAdded = constraints.allMatch(ck -> {
      addConstraint(ck);
      final int[] solution = buildSolution();
      if (solution == null) {
        undoLastConstraint();
        ++totalFailures;
        ++consecutiveFailures;
        if (totalFailures >= TOTAL_FAILURE_LIMIT_MULTIPLIER * channelCount) {
          return false;
        }
      }
      else {
        // A success after one or more failures counts as a comeback.
        if (consecutiveFailures > 0) {
          consecutiveFailures = 0;
          ++comebackCount;
        }
        bestSolution = solution;
      }
      return true;
    });
    logStatistics();
    // Best solution may be null if the very first one is rejected.
    return bestSolution;
  }

  // Sets the associated points.
  void setPoints(List<Point2D> points) {
    this.points = points;
  }

  private static Log LOG = Log.get(ChannelAssignmentUtil.class);
  private int[] bestSolution;

  private void logStatistics() {
    LOG.debug("--- %s.solve() ---", getClass().getSimpleName());
    LOG.debug("comeback_count = %d", comebackCount);
    LOG.debug("consecutive_failure_count = %d", consecutiveFailures);
    LOG.debug("total_failure_count = %d", totalFailures);
    LOG.debug("all_constraints_added = %s", allConstraintsAdded);
    LOG.debug("edge_count = %d", edgeCount);
    LOG.debug("allowed_channels = %s", allowedChannels);
  }
}
