/*
 * Per-edge record for the elevator shaft pass. It gathers the intersections an edge has with other
 * edges, a count for each intersection type and the edge type finally chosen. It can also print
 * the edge together with those counts.
 */
package com.sellenia.walldetection;

import com.sellenia.util.Counter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EdgeClassification {
    /**
     * Gets one counter per IntersectionType only when the edge has at least two intersections;
     * otherwise it stays empty.
     */
    public Map<IntersectionType, Counter> typeCounts;
    List<EdgeIntersection>                intersections;
    EdgeType                              classification;

    public EdgeClassification(LayeredEdge2D edge2) {
        typeCounts = new HashMap<IntersectionType, Counter>();
        intersections = new ArrayList<EdgeIntersection>();
        classification = EdgeType.Undefined;
        edge = edge2;
    }

    public void printTypeCounts(PrintStream output) {
        // Each count falls back to 0 when its key is absent, which is the case for edges
        // classified with fewer than two intersections. Values are printed in the order
        // Endpoint90, EndpointAbout45, Middle, Undefined.
        Integer c1 = typeCounts.containsKey(IntersectionType.Endpoint90)
                ? typeCounts.get(IntersectionType.Endpoint90).getValue()
                : 0;
        Integer c2 = typeCounts.containsKey(IntersectionType.EndpointAbout45)
                ? typeCounts.get(IntersectionType.EndpointAbout45).getValue()
                : 0;
        Integer c3 = typeCounts.containsKey(IntersectionType.Middle)
                ? typeCounts.get(IntersectionType.Middle).getValue()
                : 0;
        Integer c4 = typeCounts.containsKey(IntersectionType.Undefined)
                ? typeCounts.get(IntersectionType.Undefined).getValue()
                : 0;
        List<Number> values = Arrays.asList(new Number[] { c1, c2, c3, c4 });
        edge.printXY(output, values);
    }

    public void addIntersection(EdgeIntersection edgeIntersection) {
        intersections.add(edgeIntersection);
    }

    private LayeredEdge2D edge;
}
