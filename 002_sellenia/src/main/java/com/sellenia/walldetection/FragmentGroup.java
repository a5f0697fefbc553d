/*
 * Gathers a list of edge fragments into a numbered group and derives one merged edge from them.
 * The constructor links every fragment back to the group and stores a frozen copy of the list. It
 * then computes the merged edge from that copy, so later changes to the caller's list do not
 * affect the group.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.geometry2d.util.AveragePoint2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentGroup<T extends Edge2D> 
{

    private final List<EdgeFragment<T>> fragments;
    private final Edge2D mergedEdge;
    private final int seq;
    
    public FragmentGroup(List<EdgeFragment<T>> result, int seq)
    {
        this.seq = seq;
        for (EdgeFragment<T> f : result)
        {
            // The back-references are set before the copy is made, so each fragment already points
            // at this group while the group is still being built.
            f.setGroup(this);
        }
        
        this.fragments = Collections.unmodifiableList(new ArrayList<EdgeFragment<T>>(result));
        
        // Must come after fragments is assigned, because computeMergedEdge reads that field.
        mergedEdge = computeMergedEdge();
    }


    /**
     * Get the edge that is the result of the merge of all the fragments.
     */
    public Edge2D getMergedEdge()
    {
        return mergedEdge;
    }
    

    private Edge2D computeMergedEdge()
    {
        // A single fragment becomes an UndirectionalEdge2D over its own start and end points;
        // larger groups yield a plain Edge2D.
        if (fragments.size()==1)
        {
            EdgeFragment<T> e = fragments.iterator().next();
            return new UndirectionalEdge2D(e.getStartPoint(),e.getEndPoint());
        }
        
        AveragePoint2D begin = new AveragePoint2D();
        AveragePoint2D end = new AveragePoint2D();
        // Start points are averaged together and end points together, each with weight 1.0, so
        // each start point is paired only with other start points.
        for (EdgeFragment<T> f: fragments)
        {
            begin.update(f.getStartPoint(),1.0d);
            end.update(f.getEndPoint(),1.0d);
        }
        
        return new Edge2D(begin.getPoint2D(), end.getPoint2D());
    }



    public List<EdgeFragment<T>> getFragments()
    {
        return fragments;
    }




}
