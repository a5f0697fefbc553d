/*
 * Represents a piece of an edge of type T that remembers its source edge, a sequence number and
 * the group it was placed into. A fragment keeps its geometric begin and end, and a forward flag
 * picks which of them counts as start point and end point. reversed() and inverse() build a
 * swapped copy that shares the source edge and the sequence number. FragmentGroup calls setGroup
 * on each fragment it receives.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.util.MinScoreSelector;

public class EdgeFragment<T extends Edge2D> extends Edge2D {

    private final T edge;
    /**
     * Sets the reading order: true maps start/end to begin/end, and false swaps them. Only the
     * private constructor can set it to false.
     */
    private final boolean forward;
    private final int seq;
    /**
     * Not final; FragmentGroup's constructor assigns it after creation, and it is null until then.
     */
    private FragmentGroup<T> group;
    
    public EdgeFragment(Point2D begin, Point2D end,T edge,int seq) {
        super(begin,end);
        this.edge = edge;
        this.seq = seq;
        this.forward = true;
    }

    private EdgeFragment(Point2D begin, Point2D end,T edge,boolean forward,int seq) {
        super(begin,end);
        this.edge = edge;
        this.forward = forward;
        this.seq = seq;
    }


    /**
     * Scores the start point and the end point by their distance to p in a MinScoreSelector and
     * returns the point that the selector picks. The result is a Point2D, not a distance.
     */
    public Point2D nearestEndpointDistance(Point2D p)
    {
        Point2D r1 = getStartPoint();
        Point2D r2 = getEndPoint();
        
        MinScoreSelector<Point2D> result = new MinScoreSelector<Point2D>();
                
        result.update(r1, p.distance(r1));
        result.update(r2, p.distance(r2));
        
        return result.get();
    }
 
    public void setGroup(FragmentGroup<T> group)
    {
        this.group = group;
    }
    
    public T getEdge() {
        return edge;
    }
    
    public int getSeq() {
        return seq;
    }
    
    /**
     * Swaps begin and end and flips forward, so the start and end points stay the same. For begin
     * A, end B, forward true, the copy has begin B, end A, forward false, and its getStartPoint
     * returns getEnd(), which is A. The group is not carried over.
     */
    public EdgeFragment<T> reversed() {
        return new EdgeFragment<T>(getEnd(), getBegin(), this.edge,!forward,seq);
    }
    
    public Point2D getStartPoint()
    {
       if (forward) {
           return getBegin();
       }
       return getEnd();
    }

    public Point2D getEndPoint()
    {
       if (forward) {
           return getEnd();
       }
       return getBegin();
    }

    @Override
    public String toString() {
        return "Fragment(len:" + length() +"): seq:" + seq + " " + super.toString();
    }

    @Override
    public Edge2D inverse()
    {
        return reversed();
    }

}
