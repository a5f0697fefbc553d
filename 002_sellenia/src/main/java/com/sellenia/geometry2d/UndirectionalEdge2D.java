package com.sellenia.geometry2d;

/**
 * A line segment whose direction does not matter: it equals its inverse.
 */
public class UndirectionalEdge2D extends Edge2D {

    public UndirectionalEdge2D(Point2D begin, Point2D end) {
        super(begin, end);
    }

    public UndirectionalEdge2D(Edge2D edge) {
        super(edge.getBegin(), edge.getEnd());
    }

    public Edge2D inverse() {
        return new UndirectionalEdge2D(getEnd(), getBegin());
    }

    public boolean equals(Object other) {
        if (!(other instanceof UndirectionalEdge2D) || other.getClass() != getClass()) {
            return false;
        }
        Edge2D that = (Edge2D) other;
        return (getBegin().equals(that.getBegin()) && getEnd().equals(that.getEnd()))
            || (getBegin().equals(that.getEnd()) && getEnd().equals(that.getBegin()));
    }

    public int hashCode() {
        return getBegin().hashCode() + getEnd().hashCode();
    }
}
