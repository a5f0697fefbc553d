/*
 * Undirected edge tagged with a layer ID; equality and hashing include the layer, so the same
 * geometry on two layers gives two distinct map or set keys.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.survey.model.entity.ID;

/**
 * Layered edge2d is a couple (polygon segment, layer).
 */
public class LayeredEdge2D extends UndirectionalEdge2D {

    private final ID layer;
    /**
     * Computed once in each constructor after layer is set, since computeHash reads it; a null
     * layer throws there.
     */
    private final int hash;

    public LayeredEdge2D(Edge2D e, ID layer) {
        super(e);
        this.layer = layer;
        this.hash = computeHash();
    }

    public LayeredEdge2D(Point2D p0, Point2D p1, ID layer) {
        super(p0, p1);
        this.layer = layer;
        this.hash = computeHash();
    }

    public ID getLayer() {
        return layer;
    }

    /**
     * Drops the layer, copying only the two endpoints into a plain undirected edge.
     */
    public UndirectionalEdge2D toUndirectionalEdge() {
        return new UndirectionalEdge2D(getBegin(), getEnd());
    }

    @Override
    public int hashCode() {
        return hash;
    }

    private int computeHash() {
        return super.hashCode() ^ layer.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class check, so a plain UndirectionalEdge2D or any subclass never equals a
        // LayeredEdge2D.
        if (obj.getClass() != getClass()) {
            return false;
        }

        LayeredEdge2D rhv = (LayeredEdge2D) obj;

        // If edges are different, not worth checking more..
        if (!super.equals(rhv)) {
            return false;
        }

        // Edges are the same, compare layers now
        return layer.equals(rhv.layer);
    }

    @Override
    public String toString() {
        return super.toString() + " layer:" + layer;
    }
}
