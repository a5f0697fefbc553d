/*
 * Builds a Delaunay triangulation one point at a time from half-edges, each point carrying a
 * payload that getTriangleVertices reports back per triangle. addPointWithValue holds back points
 * until three non-colinear ones form a seed triangle. Each later point is located by walking
 * across triangles from the first stored half-edge. A point inside a triangle or on an edge splits
 * it, and a point outside the hull is joined to the hull edges it sees. After each change swapTest
 * flips edges whose far vertex lies in the neighboring circumcircle, recursing outward, while the
 * hull is kept as a cycle linked through prev.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class IncrementalTriangulation {

    /**
     * Maps each payload to its tagged point; a later point with an equal payload replaces the
     * entry.
     */
    HashMap pointsByObject;
    /**
     * Accepted points in insertion order; its size decides whether a new point is held back, seeds
     * the first triangle or is located in the mesh.
     */
    LinkedList points;
    /**
     * Every live half-edge; the first element is where each point search starts.
     */
    LinkedList halfEdges;
    /**
     * Live triangles, each built over three half-edges; getTriangleVertices reads them in this
     * order.
     */
    LinkedList triangles;

    /**
     * Some edge of the convex hull; insertOnHull starts its walk here, and following prev from it
     * goes round the hull cycle.
     */
    EdgeTreeNode hullEdge;
    /**
     * Edge left by the latest point search: the edge to split for an interior hit, or a hull-side
     * edge when the point is outside.
     */
    EdgeTreeNode lastEdge;

    /**
     * Initialize the triangulation object.
     */
    public IncrementalTriangulation() {

        // reset builds all containers, so the constructor and a later reset leave the same empty
        // state.
        reset();
	}

    /**
     * Drops every point, edge and triangle; the next three accepted non-colinear points seed a new
     * triangle.
     */
    public void reset() {
        points = new LinkedList();
        halfEdges = new LinkedList();
        triangles = new LinkedList();
        pointsByObject = new HashMap();
    
        hullEdge = null;
        lastEdge = null;
    }
    
    /**
     * Returns one three-element array of corner payloads per triangle; with addPoint the payload
     * is the Point itself.
     */
    public LinkedList getTriangleVertices() {
        LinkedList result = new LinkedList();
        Iterator iter = triangles.iterator();
        while(iter.hasNext()) {
            CircleFromThreePoints pents = (CircleFromThreePoints)iter.next();
            Object p1 = pents.getFirstPoint().getPayload();
            Object p2 = pents.getSecondPoint().getPayload();
            Object p3 = pents.getThirdPoint().getPayload();
            result.addLast(new Object[] {p1, p2, p3});
        }
        return result;
    }
    
    /**
     * Uses the point as its own payload.
     */
    public void addPoint(Point point) {
        addPointWithValue(point, point);
    }

    /**
     * Inserts one point and restores the circumcircle rule; a colinear third point, or a point
     * landing on an existing vertex, is dropped from points and leaves the mesh unchanged.
     */
    public void addPointWithValue(Point point, Object payload) {

        TaggedPoint newPoint = new TaggedPoint(point, payload);
        pointsByObject.put(payload, newPoint);

        // Add the point to the list of points inserted so far:
        points.addLast(newPoint);
        
		// Stop here to simplify logic if we have fewer than three points:
		if (points.size() < 3) {
			return;
		}
        
		// If we have three, then make a triangle and stop:
        else if (points.size() == 3) {
            Iterator pIter = points.iterator();
            TaggedPoint p1 = (TaggedPoint)pIter.next();
            TaggedPoint p2 = (TaggedPoint)pIter.next();
            TaggedPoint p3 = (TaggedPoint)pIter.next();
            
            EdgeTreeNode e1 = new EdgeTreeNode(p1, p2);
            // A side of 0 means the three seed points lie on one line, so no triangle can be
            // formed yet; the next point retries the three-point case.
            int side = e1.getEdge().onSide(p3);
            if (side == 0) {
                // Colinear points
                points.remove(newPoint);
                return;
            } else if (side == -1) {
                // Swapping the first two points puts p3 on the non-negative side of p1->p2, so all
                // three seed edges share one orientation.
                TaggedPoint temp = p1;
                p1 = p2;
                p2 = temp;
                e1.setEdge(p1, p2);
            }  
            
            EdgeTreeNode e2 = new EdgeTreeNode(p2, p3);
            EdgeTreeNode e3 = new EdgeTreeNode(p3, p1);
            
            // Link the edges together with references:
            e1.prev = e2;
            e2.prev = e3;
            e3.prev = e1;
            // Every seed edge is on the hull; prev walks e1, e2, e3 and back to e1, the order
            // insertOnHull follows.
            hullEdge = e1;
            // Add the single triangle:
            createTriangle(e1, e2, e3);
            return;
        }
        
        // If the point lies on the -1 side of the oldest edge, the walk starts in the triangle
        // across it; with no mate there, the point is taken as outside the hull.
        lastEdge = (EdgeTreeNode)halfEdges.getFirst();
        int location;
        // Find a triangle to start the recursive search with.
        if (lastEdge.getEdge().onSide(newPoint) == -1) {
            if (lastEdge.mate == null) {
                location = -1;
            } else {
                location = locatePoint(lastEdge.mate, newPoint);
            }
        } else {
            location = locatePoint(lastEdge, newPoint);
        }

        // Location 0 also covers a point lying on two edges of one triangle, which is their shared
        // vertex.
        if (location == 0) {
            // Ignore duplicate points.
            points.remove(newPoint);
            return;
        }
        
        // Locations 1 and 2 both hand lastEdge, as set by the search, to splitEdge: the edge the
        // point lies on, or an edge of the containing triangle.
        if (location > 0) {
            // Split the triangle.
            splitEdge(lastEdge, newPoint, location);    
        } else {
            // Add an edge to the hull.
            insertOnHull(newPoint);
        }
    }

    /**
     * In splitEdge the parent triangle's edges are removed from halfEdges first, so edges re-added
     * here appear only once.
     */
    CircleFromThreePoints createTriangle(EdgeTreeNode e1, EdgeTreeNode e2, EdgeTreeNode e3) {
        CircleFromThreePoints triangle = new CircleFromThreePoints(e1, e2, e3);
        halfEdges.addLast(e1);
        halfEdges.addLast(e2);
        halfEdges.addLast(e3);
        triangles.addLast(triangle);
        return triangle;
    }

    /**
     * For location 2, startPoint's triangle is split into three around newPoint. For location 1,
     * newPoint lies on startPoint between its start and next's start, and that triangle, plus the
     * one behind it when not on the hull, is split into two or four.
     */
    void splitEdge(EdgeTreeNode startPoint, TaggedPoint newPoint, int location) {
       EdgeTreeNode rightEdge = startPoint;
       EdgeTreeNode centerEdge = rightEdge.next;
       EdgeTreeNode leftEdge = centerEdge.next;
       TaggedPoint rightPoint = rightEdge.getStart();
       TaggedPoint centerPoint = centerEdge.getStart();
       TaggedPoint leftPoint = leftEdge.getStart();
       EdgeTreeNode newInside;
       EdgeTreeNode newFront;
       EdgeTreeNode newBack;
       
       if (location == 2) { 
            // Split a triangle into three triangles:
            newFront = new EdgeTreeNode(rightPoint, newPoint);
            newInside = new EdgeTreeNode(centerPoint, newPoint);
            newBack = new EdgeTreeNode(leftPoint, newPoint);
            
            // Remove the parent triangle:
            startPoint.target.removeFrom(halfEdges);
            triangles.remove(startPoint.target);
            
            // Generate three new triangles.
            createTriangle(rightEdge, newInside, newFront.createReverse());
            createTriangle(centerEdge, newBack, newInside.createReverse());
            createTriangle(leftEdge, newFront, newBack.createReverse());

            // Validate the new triangles. This double-checks
            // the candidates and, if they are non-Delaunay, flips the firstEdge.
            swapTest(rightEdge);
            swapTest(centerEdge);
            swapTest(leftEdge);
       } else {
            // A missing mate, or a mate without a triangle, marks rightEdge as a hull edge.
            EdgeTreeNode neighbor = rightEdge.mate;
            if (neighbor == null || neighbor.target == null) {
                // a special case for an edge on the hull...
                EdgeTreeNode back = new EdgeTreeNode(leftPoint, newPoint);
                EdgeTreeNode inside = new EdgeTreeNode(newPoint, centerPoint);
                EdgeTreeNode front = new EdgeTreeNode(rightPoint, newPoint);
                EdgeTreeNode outside = back.createReverse();

                front.registerAtVertex();
                
                // Splices front and inside into the hull cycle where rightEdge was: the edge whose
                // prev was rightEdge now reaches front, then inside, then rightEdge's old prev.
                rightEdge.findCycleEntry().prev = front;
                front.prev = inside;
                inside.prev = rightEdge.prev; 
                // hullEdge moves off rightEdge, which is removed from the mesh below, so later
                // hull walks start from a live edge.
                hullEdge = inside;
                triangles.remove(rightEdge.target);
                halfEdges.remove(rightEdge);
                halfEdges.addLast(front);
                halfEdges.addLast(inside);
                halfEdges.addLast(back);
                halfEdges.addLast(outside);
                triangles.addLast(new CircleFromThreePoints(centerEdge, back, inside));               
                triangles.addLast(new CircleFromThreePoints(leftEdge, front, outside));
                swapTest(centerEdge);
                swapTest(leftEdge);
                swapTest(back);
            } else {
                // neighborPoint is the vertex of the adjacent triangle opposite the split edge.
                EdgeTreeNode neighborCenter = neighbor.next; 
                EdgeTreeNode neighborLeft = neighborCenter.next;     
                TaggedPoint neighborPoint = neighborLeft.getStart();

                newFront = new EdgeTreeNode(rightPoint, newPoint);
                newInside = new EdgeTreeNode(centerPoint, newPoint);
                newBack = new EdgeTreeNode(leftPoint, newPoint);
                EdgeTreeNode neighborBack = new EdgeTreeNode(neighborPoint, newPoint);
                
                // Remove the two original triangles:      
                triangles.remove(startPoint.target);
                startPoint.target.removeFrom(halfEdges);

                triangles.remove(neighbor.target);
                neighbor.target.removeFrom(halfEdges);
                
                // Change the mates for the outer edges:
                neighborCenter.registerAtVertex();                
                centerEdge.registerAtVertex();
                
                // Add four new triangles:
                createTriangle(centerEdge, newBack, newInside.createReverse());
                createTriangle(leftEdge, newFront, newBack.createReverse());                
                createTriangle(neighborCenter, neighborBack, newFront.createReverse());
                createTriangle(neighborLeft, newInside, neighborBack.createReverse());
                
                // Validate all four of the new triangles:
                swapTest(centerEdge);       
                swapTest(leftEdge);
                swapTest(neighborCenter);
                swapTest(neighborLeft);
                swapTest(newFront);
                swapTest(newInside);
                swapTest(newBack);
                swapTest(neighborBack);
            }
       }
    }
    
    /**
     * Walks the hull along prev from hullEdge, adding a triangle for each hull edge that has
     * newPoint on its -1 side and replacing that run with two edges through newPoint. Visible
     * edges met before the first non-visible one are passed over and reached again later in the
     * cycle. The loop ends at the first non-visible edge after the run, so it relies on the point
     * seeing at least one hull edge and not all of them.
     */
    void insertOnHull(TaggedPoint newPoint) {
        // Can also be interpreted as the tangent region from the point.
        EdgeTreeNode startInsideHull = null;
        EdgeTreeNode endInsideHull = null;
        EdgeTreeNode hullEdgeIter = hullEdge;
        EdgeTreeNode lastNewEdge = null;
        EdgeTreeNode lastHullLock = null;
        do {
            EdgeTreeNode startHullLock = hullEdgeIter.prev;
            if (hullEdgeIter.getEdge().onSide(newPoint) == -1) {
                if (lastHullLock != null) {
                    // The triangle runs end->start over the reversed hull edge, then start->new
                    // and new->end, matching the orientation of the other triangles.
                    EdgeTreeNode correspondingEdge = hullEdgeIter.createReverse();
                    startInsideHull = new EdgeTreeNode(hullEdgeIter.getStart(), newPoint);
                    endInsideHull = new EdgeTreeNode(newPoint, hullEdgeIter.getEnd());
                    if (lastNewEdge == null) {
                        // First visible edge, the hull needs re-seeding:
                        hullEdge = lastHullLock;
                        lastHullLock.prev = startInsideHull;
                        lastHullLock = startInsideHull;
                    } else {
                        // Joins the previous triangle's new->end spoke to this triangle's
                        // start->new spoke, both lying on the line from one hull vertex to the new
                        // point, with the same link call swapTest uses on a flipped edge pair.
                        lastNewEdge.link(startInsideHull);
                    }
                    lastNewEdge = endInsideHull;
                    createTriangle(correspondingEdge, startInsideHull, endInsideHull);
                    swapTest(hullEdgeIter);
                }

            } else if (lastNewEdge != null) {
                // If we have triangles inside the hull...
                lastHullLock.prev = endInsideHull;
                endInsideHull.prev = hullEdgeIter;
                // Done.
                break;
            } else {
                lastHullLock = hullEdgeIter;
            }
            hullEdgeIter = startHullLock;
        } while (true);
    }

    /**
     * Incremented once per search so each search's marks differ from those of earlier searches.
     */
    int visitCounter = 0;

    // Return values: -1 == outside hull
    //                0 == duplicate point
    //                1 == split edge
    //                2 == split triangle
    int locatePoint(EdgeTreeNode start, TaggedPoint p) {
        int visitID = ++visitCounter;
        return locatePointRecursive(start, p, visitID);
    }
    
    /**
     * Tests start's triangle edge by edge in the order start.next, start.next.next, start. The
     * first edge with the point on its -1 side sends the walk into the neighbor across it, or ends
     * it at the hull with -1. Edges with side 0 are remembered: two such edges mean the point sits
     * at their shared vertex and give 0, one gives 1, none gives 2.
     */
    int locatePointRecursive(EdgeTreeNode start, TaggedPoint point, int visitID) {
        // A triangle reached a second time in one search ends the walk with 1 and lastEdge at that
        // edge.
        if (start.mark == visitID) {
            // We have already visited this triangle.
            lastEdge = start;
            return 1;
        } else {
            start.mark = visitID;
        }
        
        // Candidates for possible results where the point is on a boundary:
        EdgeTreeNode splitTarget = null;
        EdgeTreeNode splitCandidate;

        EdgeTreeNode guessTarget;
        int side;
        
        splitCandidate = start;
        guessTarget = start.next;

        if ((side = guessTarget.getEdge().onSide(point)) == -1) {
            // Outside of hull. Is there another triangle here?
            if (guessTarget.mate != null) {
                return locatePointRecursive(guessTarget.mate, point, visitID);
            } else {
                lastEdge = splitCandidate;
                return -1;
            }
        } else if (side == 0) {
            splitTarget = guessTarget;            
        } 

        splitCandidate = start.next;
        guessTarget = splitCandidate.next;

        if ((side = guessTarget.getEdge().onSide(point)) == -1) {
            // Outside of hull. Is there another triangle here?
            if (guessTarget.mate != null) {
                return locatePointRecursive(guessTarget.mate, point, visitID);
            } else {
                lastEdge = guessTarget;
                return -1;
            }
        } else if (side == 0) {
            splitTarget = guessTarget;            
        } 
        
        guessTarget = start;
        if (guessTarget.getEdge().onSide(point) == 0) {
            splitTarget = guessTarget;            
        }

        if (splitTarget != null) {
            lastEdge = splitTarget;
            // A second zero among splitTarget's other edges means the point is at a vertex.
            if (splitTarget.next.getEdge().onSide(point) == 0) {
                lastEdge = splitTarget.next;
                return 0;
            } else if (splitTarget.next.next.getEdge().onSide(point) == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // For an interior point, lastEdge becomes start.next, which splitEdge uses as
            // rightEdge for the three-way split.
            lastEdge = splitCandidate;
            return 2;
        }
    }
  
    /**
     * firstEdge and its mate are the shared diagonal of the quadrilateral formed by their two
     * triangles. When either circumcircle holds the other triangle's far vertex, the diagonal is
     * flipped to join the far vertices, both triangle objects are rebuilt with setNodes, and the
     * four outer edges are re-tested recursively.
     */
    void swapTest(EdgeTreeNode firstEdge) {

        // This test, and the one used in the guide routine, relies on the
        // following assertion:
        // No point is inside any triangle's circumcircle.        

		if (firstEdge.index > 50) {
			throw new RuntimeException("Recursive swapTest");
		}

        EdgeTreeNode secondEdge = firstEdge.mate;
        if (secondEdge == null || secondEdge.target == null) {
            // This edge is on the hull.
        } else {
            EdgeTreeNode firstNext = firstEdge.next;
            EdgeTreeNode firstPrev = firstNext.next;
            EdgeTreeNode secondNext = secondEdge.next;
            EdgeTreeNode secondPrev = secondNext.next;
            // We are swapping if the vertex point that isn't in the triangle is contained
            // within the circumcircle.    
            if (firstEdge.target.containsPoint(secondNext.getEnd()) || secondEdge.target.containsPoint(firstNext.getEnd())) {
                firstEdge.index++;
                
                // With firstEdge a->c, firstNext c->b and secondNext a->d, firstEdge becomes d->b
                // and secondEdge b->d.
                firstEdge.setEdge(secondNext.getEnd(), firstNext.getEnd());               
                secondEdge.setEdge(firstNext.getEnd(), secondNext.getEnd());
                
                firstEdge.link(secondEdge);
                
                // And force the two modified triangles to be reloaded:
                firstPrev.target.setNodes(firstPrev, secondNext, firstEdge);
                secondPrev.target.setNodes(secondPrev, firstNext, secondEdge); 
                
                firstNext.registerAtVertex();
                secondNext.registerAtVertex();
                
                // These are the outer sides of the rebuilt pair, re-tested against their own
                // neighbors.
                swapTest(firstNext);
                swapTest(secondNext);
                swapTest(firstPrev);
                swapTest(secondPrev);
                firstEdge.index--;
            }
        }
    }
}
