package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

import java.util.Objects;

/**
 * A site of a diagram: its id and position.
 */
public class MeshVertex<ID> {

    private final ID id;
    private final Point2D point;

    public MeshVertex(ID id, Point2D point) {
        this.id = id;
        this.point = point;
    }

    public ID getId() {
        return id;
    }

    public Point2D getPoint() {
        return point;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MeshVertex && Objects.equals(((MeshVertex<?>) obj).id, id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "Vertex " + id + " " + point;
    }
}
