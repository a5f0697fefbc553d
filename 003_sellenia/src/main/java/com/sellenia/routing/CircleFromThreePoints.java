/*
 * Builds the circle through three points taken from a chain of three EdgeTreeNode objects, and
 * links those nodes into a ring whose members all point back at this object. The start and end of
 * the first node's edge and the end of the second node's edge define the circle. containsPoint
 * tests points against that circle, and removeFrom drops all three nodes from a list.
 */
package com.sellenia.routing;

import java.util.LinkedList;

/**
 * In 2d space, circle can be defined by three points.
 */

public class CircleFromThreePoints {

    EdgeTreeNode startNode;

    RadiusPoint circle;

    CircleFromThreePoints(EdgeTreeNode node_, EdgeTreeNode nodeToRemove_, EdgeTreeNode endNode_) {

        setNodes(node_, nodeToRemove_, endNode_);
    }

    void setNodes(EdgeTreeNode node_, EdgeTreeNode nodeToRemove_, EdgeTreeNode endNode_) {

        this.startNode = node_;

        // The three nodes form a closed ring, so removeFrom and getThirdPoint can reach every node
        // from startNode.
        startNode.next = nodeToRemove_;
        nodeToRemove_.next = endNode_;
        endNode_.next = node_;

        startNode.target = this;
        nodeToRemove_.target = this;
        endNode_.target = this;

        computeCircle();
    }

    boolean containsPoint(TaggedPoint point_) {

        return circle.isWithinRadius(point_);
    }

    void removeFrom(LinkedList list_) {

        // Remove all three nodes of this circle.
        list_.remove(startNode);
        list_.remove(startNode.next);
        list_.remove(startNode.next.next);
    }

    void computeCircle() {

        double x1 = startNode.getEdge().x1();
        double y1 = startNode.getEdge().y1();
        double x2 = startNode.getEdge().x2();
        double y2 = startNode.getEdge().y2();
        double x3 = startNode.next.getEdge().x2();
        double y3 = startNode.next.getEdge().y2();

        // Points (0,0), (2,0), (0,2) give d = -4 and a centre of (1,1); collinear points make d
        // zero.
        double d = (y2 - y3) * (x2 - x1) - (y2 - y1) * (x2 - x3);

        double s1 = (x1 + x2) * (x2 - x1) + (y2 - y1) * (y1 + y2);
        double s2 = (x2 + x3) * (x2 - x3) + (y2 - y3) * (y2 + y3);
        circle = new RadiusPoint((s1 * (y2 - y3) - s2 * (y2 - y1)) / d / 2.0,
                (s2 * (x2 - x1) - s1 * (x2 - x3)) / d / 2.0, 0D);

        circle.setRadius(circle.distance(startNode.getStart()));
    }

    TaggedPoint getFirstPoint() {

        return startNode.getStart();
    }

    TaggedPoint getSecondPoint() {

        return startNode.getEnd();
    }

    TaggedPoint getThirdPoint() {

        return startNode.next.getEnd();
    }
}
