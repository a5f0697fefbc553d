/*
 * Turns the radios of one band into a prioritized stream of pairwise channel separation
 * constraints. The constructor first marks active APs. It then finds same-floor AP neighbors from
 * a triangulation of AP locations, expands them to hop distances 0 to 5, pairs APs on adjacent
 * floors, and lifts each AP-level list to radio-level lists; radios on the same active AP get
 * their own list. constraintStream emits constraint groups from these lists in a fixed priority
 * order, each group sorted so the most strongly interfering pairs come first. The active flags are
 * shared with ConflictEdgeAdder, which reads them while edges are built.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.log.Log;
import com.sellenia.geometry.Point;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.shared.collections.ArrayIntList;
import com.sellenia.shared.collections.IndexLists;
import com.sellenia.shared.collections.IntList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class ConstraintGraph {
  private static final Log log = Log.get(ConstraintGraph.class);

  /**
   * Floor for interference values; anything weaker is replaced in createConstraint by a
   * distance-based score below it.
   */
  private static final int MIN_RSSI = -100;

  private final RadioGraph radioSet;

  private final int defaultBandwidth;

  /**
   * Indexed by AP, not radio. It must be filled before any neighbor list is built, since the edge
   * builders skip pairs with no active AP.
   */
  final boolean[] active;

  /**
   * Index 0 to 5 is the hop distance. Each entry is a radio-indexed list of neighbor radios whose
   * APs are that many neighbor hops apart on one floor.
   */
  private final List<List<ArrayIntList>> hopLists;

  private final List<ArrayIntList> interfloorLists;

  /**
   * Pairs of radios on the same active AP, indexed by radio.
   */
  private final List<ArrayIntList> zeroHopLists;

  /**
   * One jittered point per radio, in getRadios order, used to break ties between pairs.
   */
  private final List<Point> points;

  // Constraint groups in priority order; each group is only built when the stream reaches it.
  public Stream<ChannelConstraint> constraintStream() {
    log.debug("--- %s.stream() ---", getClass().getSimpleName());
    Stream.Builder<Supplier<List<ScoredConstraint>>> builder = Stream.builder();
    // Groups run from co-AP and near-hop 20 MHz lists first to farther hops and wider offsets
    // later, ending with co-AP 100 MHz.
    builder.accept(() -> {
      log.debug("0-hop 20 MHz constraints activated");
      return buildConstraints(zeroHopLists, 20);
    });
    builder.accept(() -> {
      log.debug("1-hop 20 MHz constraints activated");
      return buildConstraints(hopLists.get(1), 20);
    });
    builder.accept(() -> {
      log.debug("2-hop 20 MHz constraints activated");
      return buildConstraints(hopLists.get(2), 20);
    });
    builder.accept(() -> {
      log.debug("interfloor 20 MHz constraints activated");
      return buildConstraints(interfloorLists, 20);
    });
    builder.accept(() -> {
      log.debug("0-hop 40 MHz constraints activated");
      return buildConstraints(zeroHopLists, 40);
    });
    builder.accept(() -> {
      log.debug("1-hop 40 MHz constraints activated");
      return buildConstraints(hopLists.get(1), 40);
    });
    builder.accept(() -> {
      log.debug("3-hop 20 MHz constraints activated");
      return buildConstraints(hopLists.get(3), 20);
    });
    builder.accept(() -> {
      log.debug("0-hop 60 MHz constraints activated");
      return buildConstraints(zeroHopLists, 60);
    });
    builder.accept(() -> {
      log.debug("2-hop 40 MHz constraints activated");
      return buildConstraints(hopLists.get(2), 40);
    });
    builder.accept(() -> {
      log.debug("4-hop 20 MHz constraints activated");
      return buildConstraints(hopLists.get(4), 20);
    });
    builder.accept(() -> {
      log.debug("5-hop 20 MHz constraints activated");
      return buildConstraints(hopLists.get(5), 20);
    });
    builder.accept(() -> {
      log.debug("0-hop 80 MHz constraints activated");
      return buildConstraints(zeroHopLists, 80);
    });
    builder.accept(() -> {
      log.debug("0-hop 100 MHz constraints activated");
      return buildConstraints(zeroHopLists, 100);
    });
    // flatMap calls each supplier only when the consumer reaches it, so later groups are built and
    // logged only if the consumer reads that far. Like any Stream, the result can be consumed
    // once.
    return builder.build().flatMap(lists -> lists.get().stream());
  }

  public ConstraintGraph(RadioGraph radioSet, int defaultBandwidth) {
    this.radioSet = radioSet;
    this.defaultBandwidth = defaultBandwidth;
    // active has to exist before buildNeighbors and buildInterfloor, which read it through
    // ConflictEdgeAdder and sortedPairs.
    this.active = computeActive();
    List<ArrayIntList> neighbors01 = buildNeighbors();
    // Holds AP-indexed lists for hops 0 to 5; buildAllHops below converts each to radio indices.
    List<List<ArrayIntList>> neighbors5 = buildHops(5, neighbors01);
    List<ArrayIntList> neighborsIF = buildInterfloor();
    this.hopLists = buildAllHops(neighbors5);
    this.interfloorLists = buildHopNeighbors(neighborsIF);
    this.zeroHopLists = buildActivePairs();
    this.points = jitteredPoints();
  }

  /**
   * An AP is active when at least one of its radios is included in planning. All other APs stay
   * false.
   */
  private boolean[] computeActive() {
    final int fullCount = radioSet.getAccessPoints().size();
    boolean[] b = new boolean[fullCount];
    for (int ap = 0; ap < fullCount; ++ap) {
      ArrayIntList apRadios = radioSet.getAccessPointRadioIndices(ap);
      // The loop stops at the first included radio, so one included radio is enough to make the AP
      // active.
      for (int i = 0; i < apRadios.size() && !b[ap]; ++i) {
        b[ap] = radioSet.isIncludedInPlanning(radioSet.getRadio(apRadios.get(i)));
      }
    }
    return b;
  }

  private List<Point> jitteredPoints() {
    ArrayList<Point> result = new ArrayList<>(radioSet.getRadioCount());
    // The fixed seed makes the jitter, and so the tie-breaking, the same on every run; each
    // coordinate moves by less than 0.01.
    Random rnd = new Random(0);
    for (RadioNode radio : radioSet.getRadios()) {
      AccessPointNode ap = radio.accessPointNode;
      double x = ap.location.getX() + rnd.nextDouble() * 0.01;
      double y = ap.location.getY() + rnd.nextDouble() * 0.01;
      double z = radio.getAbsoluteHeight() + rnd.nextDouble() * 0.01;
      result.add(new Point(x, y, z));
    }
    return result;
  }

  // Generate lists of all neighbors within the same floor.
  // Only includes intrafloor neighbors.
  private List<ArrayIntList> buildNeighbors() {
    final ArrayList<ArrayIntList> result = IndexLists.newListOfIndexLists(radioSet.getAccessPointCount());
    addFloorConstraints(result);
    return result;
  }

  // Generate lists of all neighbors within maxHops within the same floor.
  // Only includes intrafloor neighbors.
  private static List<List<ArrayIntList>> buildHops(int maxHops, List<ArrayIntList> hop1) {
    final int size = hop1.size();
    // result contains lists for hop 0...hop maxHops
    List<List<ArrayIntList>> result = new ArrayList<>(maxHops + 1);
    // Add hop 0
    List<ArrayIntList> hop0 = new ArrayList<>(size);
    result.add(hop0);
    for (int i = 0; i < size; ++i) {
      hop0.add(new ArrayIntList(1, i)); // self
    }
    // Build hop 1...maxHops
    for (int hop = 1; hop <= maxHops; ++hop) {
      List<ArrayIntList> previousHop = result.get(hop - 1);
      ArrayList<ArrayIntList> currentHop = IndexLists.newListOfIndexLists(size);
      result.add(currentHop);
      for (int i1 = 0; i1 < size; ++i1) {
        ArrayIntList alreadyReached = previousHop.get(i1);
        int alreadyReachedCount = alreadyReached.size();
        for (int k = 0; k < alreadyReachedCount; ++k) {
          ArrayIntList reachedHop1 = hop1.get(alreadyReached.get(k));
          int reachCount = reachedHop1.size();
          for (int l = 0; l < reachCount; ++l) {
            int candidate = reachedHop1.get(l);
            // result already contains currentHop, so an edge added earlier in this hop from either
            // end blocks a duplicate.
            if (!isReachable(result, i1, candidate)) {
              addUndirectedEdge(i1, candidate, currentHop);
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Checks the lists of from at every hop built so far, including hop 0, which holds from itself.
   */
  private static boolean isReachable(List<List<ArrayIntList>> lists, int from, int to) {
    for (List<ArrayIntList> hopList : lists) {
      ArrayIntList adjacentList = hopList.get(from);
      int adjCount = adjacentList.size();
      for (int i = 0; i < adjCount; ++i) {
        if (adjacentList.get(i) == to) return true;
      }
    }
    return false;
  }

  // Generate lists of all neighbors in adjacent floors.
  private List<ArrayIntList> buildInterfloor() {
    final ArrayList<ArrayIntList> result = IndexLists.newListOfIndexLists(radioSet.getAccessPointCount());
    addAdjacentFloorConstraints(result);
    return result;
  }

  private void addFloorConstraints(ArrayList<ArrayIntList> target) {
    int floorCount = radioSet.getFloorCount();
    for (int i = 0; i < floorCount; ++i) {
      addMutualVisibility(i, target);
    }
  }

  private void addAdjacentFloorConstraints(ArrayList<ArrayIntList> target) {
    int floorCount = radioSet.getFloorCount();
    // Only floors with consecutive indices are paired, so floors two apart get no interfloor
    // edges.
    for (int i = 1; i < floorCount; ++i) {
      addPairConstraints(i - 1, i, target);
    }
  }

  private void addMutualVisibility(int floor, final ArrayList<ArrayIntList> target) {
    final ArrayIntList ids = radioSet.getFloorAccessPointIndices().get(floor);
    // Build a map of AP locations with key = position of AP in all APs.
    // Use LinkedHashMap to iterate in insertion order:
    Map<Integer, Point2D> locationsByIndex = new LinkedHashMap<>();
    for (int j = 0; j < ids.size(); ++j) {
      final int id = ids.get(j);
      final AccessPointNode ap = radioSet.getAccessPoint(id);
      locationsByIndex.put(Integer.valueOf(id), ap.location);
    }
    ConflictEdgeAdder visitor = new ConflictEdgeAdder(this, target);
    // Each pair the triangulation visits becomes a directed edge in target, but only where at
    // least one AP is active. Map keys are global AP indices, so edges land in the right lists.
    TriangulationBuilder.buildTriangulation(locationsByIndex).visitAll(visitor);
  }

  private void addPairConstraints(int floor1, int floor2, final ArrayList<ArrayIntList> target) {
    IntList ids1 = radioSet.getFloorAccessPointIndices().get(floor1);
    IntList ids2 = radioSet.getFloorAccessPointIndices().get(floor2);
    int ids1Count = ids1.size();
    int ids2Count = ids2.size();
    boolean[] visit1 = new boolean[ids1Count];
    boolean[] visit2 = new boolean[ids2Count];
    // Greedy matching: pairs are taken closest first, and each AP on either floor is used at most
    // once. Example: floor1 has APs A and B, floor2 has AP C, with A-C at 3 and B-C at 5; A-C is
    // taken and B-C is skipped because C is used.
    final ArrayList<ScoredPair> pairs = sortedPairs(ids1, ids2);
    for (final ScoredPair pair : pairs) {
      if (visit1[pair.from] || visit2[pair.to]) continue;
      visit1[pair.from] = true;
      visit2[pair.to] = true;
      // pair.from and pair.to are positions in ids1 and ids2, so they are mapped back to AP
      // indices here.
      addUndirectedEdge(ids1.get(pair.from), ids2.get(pair.to), target);
    }
  }

  private ArrayList<ScoredPair> sortedPairs(IntList ids1, IntList ids2) {
    final int ids1Count = ids1.size();
    final int ids2Count = ids2.size();
    final ArrayList<ScoredPair> result = new ArrayList<>(ids1Count * ids2Count);
    for (int i = 0; i < ids1Count; ++i) {
      final int id1 = ids1.get(i);
      final AccessPointNode ap1 = radioSet.getAccessPoint(id1);
      for (int j = 0; j < ids2Count; ++j) {
        final int id2 = ids2.get(j);
        // Pairs with no active AP are never scored, so they cannot take part in the matching.
        if (active[id1] || active[id2]) {
          double distance = ap1.distanceTo(radioSet.getAccessPoint(id2));
          result.add(new ScoredPair(i, j, distance));
        }
      }
    }
    // Sorted with ascending distance
    result.sort(null);
    return result;
  }

  private List<List<ArrayIntList>> buildAllHops(List<List<ArrayIntList>> neighbors) {
    final int size = neighbors.size();
    List<List<ArrayIntList>> result = new ArrayList<>(size);
    for (int i = 0; i < size; ++i) {
      result.add(buildHopNeighbors(neighbors.get(i)));
    }
    return result;
  }

  private List<ArrayIntList> buildHopNeighbors(List<ArrayIntList> neighbors) {
    // The input is indexed by AP and the output by radio; sorting keeps each neighbor list
    // ascending.
    final ArrayList<ArrayIntList> result = IndexLists.newListOfIndexLists(radioSet.getRadioCount());
    collectNeighbors(neighbors, result);
    for (ArrayIntList list : result) {
      list.sort();
    }
    return result;
  }

  private void collectNeighbors(List<ArrayIntList> neighbors, final ArrayList<ArrayIntList> result) {
    final int accessPointCount = radioSet.getAccessPointCount();
    for (int fromAp = 0; fromAp < accessPointCount; ++fromAp) {
      collectFrom(fromAp, neighbors, result);
    }
  }

  private void collectFrom(int fromAp, List<ArrayIntList> neighbors, final ArrayList<ArrayIntList> result) {
    ArrayIntList fromApNeighbors = neighbors.get(fromAp);
    for (int i = 0; i < fromApNeighbors.size(); ++i) {
      final int toAp = fromApNeighbors.get(i);
      // NB: only handle each AP pair in one direction; edges are added in both directions
      if (fromAp <= toAp) addCrossEdges(fromAp, toAp, result);
    }
  }

  // Connect radios on fromAp with radios on toAp
  private void addCrossEdges(int fromAp, int toAp, final ArrayList<ArrayIntList> result) {
    // A pair of APs that are both inactive adds nothing. Otherwise every radio pair across the two
    // APs with at least one included radio is linked both ways.
    if (!active[fromAp] && !active[toAp]) return;
    ArrayIntList radiosA = radioSet.getAccessPointRadioIndices(fromAp);
    ArrayIntList radiosB = radioSet.getAccessPointRadioIndices(toAp);
    for (int ia = 0; ia < radiosA.size(); ++ia) {
      int a = radiosA.get(ia);
      RadioNode nodeA = radioSet.getRadio(a);
      boolean includedA = radioSet.isIncludedInPlanning(nodeA);
      for (int ib = 0; ib < radiosB.size(); ++ib) {
        int b = radiosB.get(ib);
        RadioNode nodeB = radioSet.getRadio(b);
        boolean includedB = radioSet.isIncludedInPlanning(nodeB);
        if (includedA || includedB) {
          addUndirectedEdge(a, b, result);
        }
      }
    }
  }

  private List<ArrayIntList> buildActivePairs() {
    ArrayList<ArrayIntList> activeLists = IndexLists.newListOfIndexLists(radioSet.getRadioCount());
    addActiveEdges(activeLists);
    return activeLists;
  }

  // Add edges to radios on the same AP when they involve an included radio
  private void addActiveEdges(final ArrayList<ArrayIntList> result) {
    final int accessPointCount = radioSet.getAccessPointCount();
    for (int ap = 0; ap < accessPointCount; ++ap) {
      addPerFloorPairs(ap, result);
    }
  }

  private void addPerFloorPairs(int ap, final ArrayList<ArrayIntList> result) {
    // Inactive APs are skipped. Radio pairs with i<j are visited once and linked both ways if
    // either radio is included.
    if (!active[ap]) return;
    ArrayIntList apRadios = radioSet.getAccessPointRadioIndices(ap);
    for (int i = 0; i < apRadios.size() - 1; ++i) {
      final int a = apRadios.get(i);
      RadioNode nodeA = radioSet.getRadio(a);
      boolean includedA = radioSet.isIncludedInPlanning(nodeA);
      for (int j = i + 1; j < apRadios.size(); ++j) {
        final int b = apRadios.get(j);
        RadioNode nodeB = radioSet.getRadio(b);
        boolean includedB = radioSet.isIncludedInPlanning(nodeB);
        if (includedA || includedB) {
          addUndirectedEdge(a, b, result);
        }
      }
    }
  }

  private static void addUndirectedEdge(int a, int b, final ArrayList<ArrayIntList> lists) {
    addDirectedEdge(a, b, lists);
    addDirectedEdge(b, a, lists);
  }

  static void addDirectedEdge(int a, int b, final ArrayList<ArrayIntList> lists) {
    lists.get(a).add(b);
  }

  // Bandwidth of channel allocated on radio
  private int bandwidthOf(int radioIndex) {
    final RadioNode radioA = radioSet.getRadio(radioIndex);
    final RadioChannelInfo infoA = radioSet.getRadioInfo(radioA);
    // Included radios are being planned, so they are counted at the band group's bandwidth; the
    // others keep the bandwidth of their current channel.
    return infoA.included ? defaultBandwidth : infoA.getChannel().getChannelBandwidth().getBandwidthMHz();
  }

  // Min separation (in MHz) for this pair of radios
  private int minSeparation(int radioA, int radioB, int accessPointOffset) {
    // Example: 20 and 40 MHz radios at offset 20 give (20+40)/2 + 20 - 25 = 25 MHz; two 20 MHz
    // radios at offset 40 give 35 MHz.
    return (bandwidthOf(radioA) + bandwidthOf(radioB)) / 2 + accessPointOffset - 25;
  }

  private double distanceBetween(int a, int b) {
    // Use slightly jittered points to break "ties"
    return points.get(a).distance2(points.get(b));
  }

  // Are two radios on the same AP
  private boolean sameAccessPoint(int radioA, int radioB) {
    RadioNode a = radioSet.getRadio(radioA);
    RadioNode b = radioSet.getRadio(radioB);
    return a.accessPointNode.equals(b.accessPointNode);
  }

  private ScoredConstraint createConstraint(int radioA, int radioB, int accessPointOffset) {
    // Radios sharing an AP use the negated distance2 of their jittered points instead of an
    // interference value.
    double rawRssi = sameAccessPoint(radioA, radioB) ? -distanceBetween(radioA, radioB) : radioSet
        .getInterference(radioA, radioB);
    // A value below MIN_RSSI is replaced by -100 minus distance2, so weak pairs still sort, nearer
    // first, instead of tying.
    if (rawRssi < MIN_RSSI) {
      rawRssi = MIN_RSSI - distanceBetween(radioA, radioB);
    }
    int minSeparation = minSeparation(radioA, radioB, accessPointOffset);
    // The weight is the negated value, so an ascending sort puts the strongest pairs first.
    // Example: interference -60 gives weight 60, while -120 becomes -100 - d, giving weight 100 +
    // d.
    return new ScoredConstraint(radioA, radioB, minSeparation, -rawRssi);
  }

  private List<ScoredConstraint> buildConstraints(List<ArrayIntList> lists, int accessPointOffset) {
    // count is only a capacity hint; since only indexA<indexB is kept, roughly half of it is used
    // for symmetric lists.
    int count = 0;
    for (IntList list : lists)
      count += list.size();
    final ArrayList<ScoredConstraint> result = new ArrayList<>(count);
    for (int indexA = 0; indexA < lists.size(); indexA++) {
      IntList neighbors = lists.get(indexA);
      for (int j = 0; j < neighbors.size(); ++j) {
        final int indexB = neighbors.get(j);
        if (indexA < indexB) { // Undirected, only allocate in one direction
          ScoredConstraint c = createConstraint(indexA, indexB, accessPointOffset);
          if (c != null) result.add(c);
        }
      }
    }
    // ScoredConstraint sorts by ascending weight, so within a group the strongest interferers come
    // first.
    result.sort(null);
    return result;
  }
}
