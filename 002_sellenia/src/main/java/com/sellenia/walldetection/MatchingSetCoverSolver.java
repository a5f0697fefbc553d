/*
 * Chooses radios whose combined items cover at least the configured share of every item found in
 * any set. For k = 1, 2, … up to the number of radios, it takes the positions of the first k
 * radios and lets a ParallelPlacementAdjuster move them within the floor polygons and boundary. It
 * then assigns every radio either to an adjusted position or to a zero-cost dummy by a
 * minimum-distance perfect matching. The radios placed on real positions form the candidate, and
 * the first candidate with enough coverage is returned. setSpatialInfo must be called before
 * solve.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.util.id.IdManager;
import com.sellenia.util.id.UnsynchronizedIdManager;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jgrapht.alg.interfaces.MatchingAlgorithm.Matching;
import org.jgrapht.alg.matching.KuhnMunkresMinimalWeightBipartitePerfectMatching;
import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * Finds a set of radios whose combined items cover the required share of all items.
 * <br>
 * For a growing number of radios, their positions are adjusted and matched back to radios with a minimal
 * weight bipartite matching, where the cost of a match is the distance between the radio and the position.
 * The first matched set with sufficient coverage is the result.
 */
public  class MatchingSetCoverSolver<Item,SetReference> implements SetCoverSolver<Item,SetReference> {

    /**
     * The default of 1.0 demands every item. withCoverageRatio changes it.
     */
    private double coverageRatio = 1.0;
    private SpatialInfo<Item,SetReference> spatialInfo = null;

    /**
     * Returns this, so the call chains into withCoverageRatio and then solve.
     */
    public SetCoverSolver<Item,SetReference> setSpatialInfo(Function<SetReference, Point2D> radios, Function<Item, Point2D> points, List<MultiPolygon2D> polygons, Polygon2D boundingPolygonOfTheFloorWhichTheYAreSolvingNow) {
        spatialInfo = new SpatialInfo<>(radios,points, polygons, boundingPolygonOfTheFloorWhichTheYAreSolvingNow);
        return this;
    }

    @Override
    public Set<SetReference> solve(Map<SetReference, Set<Item>> input) {
        if  (spatialInfo == null) {
            throw new IllegalStateException("Call setSpatialInfo first");
        }
        // as there might be points that are not on a single solution set we limit them out from solving
        final Set<Item> pointsOnSets = unionOfItems(input);

        // One adjuster is built per solve and reused for every k.
        ParallelPlacementAdjuster pa = new ParallelPlacementAdjuster(spatialInfo.floorPolygons, spatialInfo.boundary);

        // now, we calculate match between each radio and each adjusted position
        for (int i = 1; i <= input.size(); i++) {
            // The starting radios follow the key set's iteration order, so the result depends on
            // that order.
            Map<SetReference, Point2D> positions = pickInitialPositions(i, input.keySet());
            positions = pa.adjustPositions(positions);
            Set<SetReference> targets = matchRadiosToPositions(input.keySet(), positions.values());
            // test if the coverage of the matched radios is sufficient
            boolean success = isCoverageSufficient(targets,pointsOnSets ,input);
            if (success) {
                return  targets;
            }
        }
        // Returns empty when no k reaches the ratio, which includes an empty input.
        return Collections.emptySet();
    }

    /**
     * The union is the denominator of the coverage check, so items that no set contains never
     * count against coverage.
     */
    private Set<Item> unionOfItems(Map<SetReference, Set<Item>> input) {
        final HashSet<Item> all = new HashSet<>();
        input.values().forEach((Set<Item> s) -> all.addAll(s));
        return Collections.unmodifiableSet(all);
    }

    private Map<SetReference, Point2D> pickInitialPositions(int minimumRadios, Set<SetReference> keySet) {
        Map<SetReference,Point2D> result = new HashMap<>();
        // just pick radios from the keyset
        Iterator<SetReference> iter = keySet.iterator();
        int c = 0;
        while (iter.hasNext() && (c < minimumRadios)) {
            SetReference r = iter.next();
            result.put(r, spatialInfo.radioPosition.apply(r));
            c++;
        }
        return result;
    }

    private Set<SetReference> matchRadiosToPositions(Set<SetReference> radios, Collection<Point2D> positions) {
        IdManager idManager = new UnsynchronizedIdManager();
        // One IdManager numbers radios, positions and dummies, so all vertices share one ID
        // sequence in a single graph.
        Map<Integer,SetReference> mappedRadios = radios.stream().collect(Collectors.toMap(r -> idManager.createId(), r -> r));
        Map<Integer,Point2D> mappedPositions = positions.stream().collect(Collectors.toMap( p -> idManager.createId(), p -> p));

        SimpleWeightedGraph<Integer, VertexPairEdge> graph = new SimpleWeightedGraph<>(VertexPairEdge.class);
        mappedRadios.keySet().forEach(i -> graph.addVertex(i));
        mappedPositions.keySet().forEach(i -> graph.addVertex(i));
        for (Map.Entry<Integer,SetReference> entryRadio : mappedRadios.entrySet()) {
            Integer radio = entryRadio.getKey();
            Point2D radioPoint = spatialInfo.radioPosition.apply(entryRadio.getValue());
            for (Map.Entry<Integer,Point2D> entrySlot : mappedPositions.entrySet()) {
                VertexPairEdge edge = new VertexPairEdge(radio, entrySlot.getKey());
                graph.addEdge(radio, entrySlot.getKey(), edge);
                // The cost of an edge is the Euclidean distance between the radio and the adjusted
                // position.
                graph.setEdgeWeight(edge, radioPoint.distance(entrySlot.getValue())) ;
            }
        }
        // now we add the rest of the dummy slots to the other side
        int dummyCount = radios.size() - positions.size();
        // There are as many dummies as radios minus positions, each joined to every radio at
        // weight 0, so both sides are the same size as the perfect matching needs. With 5 radios
        // and 2 positions there are 3 dummies, and the 2 radios with the lowest total distance
        // land on real positions.
        Set<Integer> dummySet = new HashSet<>();
        for (int i = 0; i < dummyCount; i++) {
            Integer radio = idManager.createId();
            graph.addVertex(radio);
            dummySet.add(radio);
            for (Integer slot : mappedRadios.keySet()) {
                VertexPairEdge edge = new VertexPairEdge(slot, radio);
                graph.addEdge(slot, radio, edge);
                graph.setEdgeWeight(edge, 0);
            }
        }

       Set<Integer> sink = new HashSet<>();
        sink.addAll(mappedPositions.keySet());
        sink.addAll(dummySet);

        KuhnMunkresMinimalWeightBipartitePerfectMatching matchingAlgorithm = new KuhnMunkresMinimalWeightBipartitePerfectMatching(graph,mappedRadios.keySet(),sink);
        Matching matching = matchingAlgorithm.getMatching();
        Set<SetReference> resultSet = new HashSet<>();
        matching.forEach((Object obj) -> {
           // Both edge loops put the radio as the first vertex, which this lookup relies on.
           Integer src = ((VertexPairEdge)obj).getFirstVertex();
           Integer sink2 = ((VertexPairEdge)obj).getSecondVertex();
           // Radios matched to a dummy are left out of the result.
           if (!dummySet.contains(sink2)) {
               resultSet.add(mappedRadios.get(src));
           }
        } );
        return  resultSet;
    }

    private boolean isCoverageSufficient(Set<SetReference> dynamicNewRadios, Set<Item> pointsOnSets,  Map<SetReference, Set<Item>> setIndex) {
        Set<Item> cur = new HashSet<>();
        dynamicNewRadios.forEach(r -> cur.addAll(setIndex.get(r)));
        // For example, 970 covered items out of 1000 gives 0.97, which meets a ratio of 0.97. With
        // no items at all, 0/0 gives NaN and the check never passes.
        final double coverage = cur.size() / (double)pointsOnSets.size();
        if (coverage >= coverageRatio) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public SetCoverAlgorithm<Item,SetReference> withCoverageRatio(double coverageRatio) {
         // Clamps the ratio into [0, 1], so a value of 1.2 becomes 1.0.
         this.coverageRatio = BasicMathUtils.limit(coverageRatio, 0,1.0);
         return this;
    }
}
