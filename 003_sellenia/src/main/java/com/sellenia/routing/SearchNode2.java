/*
 * Search node holding a time, an x-y position and a parent node, forming a chain back to the root.
 */
package com.sellenia.routing;

class SearchNode2
{
    long time;
    double x;
    double y;
    SearchNode2 parent;
    public SearchNode2(long t, double x, double y, SearchNode2 parent) {
    	this.time =t;
    	this.x =x;
    	this.y =y;
    	this.parent =parent;
    }
    public SearchNode2() { }
    @Override
    public boolean equals(Object other)
    {
	    if (!(other instanceof SearchNode2)) return false;
	    SearchNode2 p2 = (SearchNode2) other;
	    // Times must match exactly, while coordinates count as equal within 1e-6.
	    if ((time!=p2.time) || !(Math.abs(x-p2.x)<1.0e-6) ||
		    !(Math.abs(y-p2.y)<1.0e-6)) return false;
	    // Parents are compared recursively, so two nodes are equal only if their whole chains back
	    // to the root match.
	    if (parent==null && p2.parent==null) return true;
	    if (parent==null || p2.parent==null) return false;
	    return parent.equals(p2.parent);
    }

}
