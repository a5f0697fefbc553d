package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.math.IDPoint;
import com.sellenia.survey.model.entity.ID;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a line segment between two corners together with the source
 * edges it was built from. Can be merged from two other edges.
 */
public class GraphEdge3 extends Edge2D {

    private final IDPoint start;

    private final IDPoint end;

    private final Set<LayeredEdge2D> layers;

    private final Set<ID> ids;

    /**
     * Hash code, evaluated eagerly.
     */
    private final int cachedHash;

    public GraphEdge3(IDPoint start, IDPoint end, Set<LayeredEdge2D> layers) {
        super(start, end);
        this.start = start;
        this.end = end;
        // Copies the caller's set so later changes to it cannot alter equality or the cached hash.
        this.layers = Collections.unmodifiableSet(new HashSet<>(layers));
        this.ids = Collections.unmodifiableSet(collectIds());
        // Eagerly evaluate hash code
        this.cachedHash = computeHash();
    }

    private int computeHash() {
        // XOR of start and end is order-independent, so a reversed edge with the same sources
        // hashes the same, as equals requires.
        return start.hashCode() ^ end.hashCode() ^ layers.hashCode() ^ ids.hashCode();
    }

    @Override
    public int hashCode() {
        return cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!super.equals(obj)) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
        final GraphEdge3 other = (GraphEdge3) obj;

        boolean samePoints =
                (start.equals(other.start) && end.equals(other.end)) || (start.equals(other.end) && end.equals(other.start));

        if (!samePoints) {
            return false;
        }

        if (!this.layers.equals(other.layers)) {
            return false;
        } else if (!this.ids.equals(other.ids)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The merged edge carries the sources of both a and b; ids are recomputed from that union.
     */
    public GraphEdge3(IDPoint start, IDPoint end, GraphEdge3 a, GraphEdge3 b) {
        this(start, end, union(a.getLayers(), b.getLayers()));
    }

    /**
     * Compute a union of the two sets
     *
     * @return a new set containing the union of the two sets
     */
    private static Set<LayeredEdge2D> union(Set<LayeredEdge2D> a, Set<LayeredEdge2D> b) {
        Set<LayeredEdge2D> merged = new HashSet<>();
        merged.addAll(a);
        merged.addAll(b);
        return merged;
    }

    /**
     * @return An immutable set of edges
     */
    public Set<LayeredEdge2D> getLayers() {
        return layers;
    }

    /**
     * @return An immutable set of layer ids.
     */
    public Set<ID> getIds() {
        return ids;
    }

    private Set<ID> collectIds() {
        Set<ID> idSet = new HashSet<>();
        for (LayeredEdge2D edge : layers) {
            // One id per distinct layer; several sources on the same layer give a single id.
            idSet.add(edge.getLayer());
        }
        return idSet;
    }

    public IDPoint getStart() {
        return start;
    }

    public IDPoint getEnd() {
        return end;
    }
}
