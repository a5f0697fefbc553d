package com.sellenia.routing;

import com.sellenia.geometry.Edge;

/**
 * A directed edge.  Each node can be linked to a mate that runs in the
 * opposite direction.
 */
public class EdgeTreeNode {
    private Edge edge;
    EdgeTreeNode         mate;          // twin to this edge
    EdgeTreeNode         next;          // next edge
    EdgeTreeNode         prev;          // previous edge
    CircleFromThreePoints target;
    int                  index;
    /**
     * -1 means the node has not been marked yet.
     */
    int mark=-1;

    Edge getEdge(){
        return this.edge;
    }

    TaggedPoint getStart(){
        return (TaggedPoint)edge.getBegin();
    }

    TaggedPoint getEnd(){
        return (TaggedPoint)edge.getEnd();

    }



    /**
     * Building a node makes it the owner of its start point, replacing any earlier owner.
     */
    EdgeTreeNode(TaggedPoint start, TaggedPoint end) {
        this.edge = new Edge(start,end);
       mate = next = prev = null;
       target = null;
       registerAtVertex();
       index = 0;
    }

     void setEdge(TaggedPoint start, TaggedPoint end) {
        this.edge = new Edge(start,end);
       registerAtVertex();
    }

    /**
     * The reverse edge takes ownership of this edge's end point, and the two nodes become mates of
     * each other.
     */
    EdgeTreeNode createReverse() {
       EdgeTreeNode reverseEdge = new EdgeTreeNode( this.getEnd(), this.getStart() );
       this.link(reverseEdge);
       return reverseEdge;
    }

    /**
     * A null mate clears only this side. A previous mate still points back here.
     */
    void link(EdgeTreeNode mate) {
       this.mate = mate;
       if (mate != null) {
          mate.mate = this;
       }
    }

    void registerAtVertex() {
       // Let this node be the registered owner of start point  
       this.getStart().owner = this;
    }

    /**
     * Needs next and next.next to be non-null at every step, or the walk throws a
     * NullPointerException. Returns the edge two steps past the last node reached.
     */
    EdgeTreeNode findCycleEntry() {
       EdgeTreeNode e = this;
       EdgeTreeNode q;
       // follow the mates two edges ahead until the chain ends or returns here
       while ((q = e.next.next.mate) != null && q != this) {
          e = q;
       }
       return e.next.next;
    }
    

}
