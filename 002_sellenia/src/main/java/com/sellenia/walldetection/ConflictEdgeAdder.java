package com.sellenia.walldetection;

import com.sellenia.shared.collections.ArrayIntList;

import java.util.ArrayList;

// Adds a directed edge for each visited AP pair that involves an active AP
class ConflictEdgeAdder implements PairVisitor<Integer, Normalizable> {
  final ConstraintGraph owner;
  final ArrayList edges;

  ConflictEdgeAdder(ConstraintGraph owner, ArrayList<ArrayIntList> edges) {
    this.owner = owner;
    this.edges = edges;
  }

  @Override
  public void accept(Integer a, Integer b, Normalizable payload) {
    // Skip pairs where neither AP is active
    int aa = a;
    int bb = b;
    if (!owner.active[aa] && !owner.active[bb]) return;
    ConstraintGraph.addDirectedEdge(aa, bb, edges);
  }
}
