package com.sellenia.routing;

/** A node with forward and backward edges */
public class RouteNode implements LengthSource {

	private int nodeId;
	private EdgeEndpoints [] forwardEdges;
	private EdgeEndpoints [] backwardEdges;

	public RouteNode(int nodeId) {
		this.nodeId = nodeId;
	}

	@Override
	public int getLength() {
		// The node id is reported as the length.
		return nodeId;
	}

	/**
	 * Allocates the forward and backward edge arrays.
	 * @param forwardLinks number of forward edges
	 * @param backwardLinks number of backward edges
	 */
	public void allocateEdges(int forwardLinks, int backwardLinks) {
		// Must run before any set call or toString; replaces any earlier edges.
		forwardEdges = new EdgeEndpoints[forwardLinks];
		backwardEdges = new EdgeEndpoints[backwardLinks];
	}

	/**
	 * Set link number nr in this' ForwardEdgeList with the given link.
	 * @param nr
	 * @param availability
	 */
	public void setForwardEdge(int nr, EdgeEndpoints availability) {
		forwardEdges[nr] = availability;
	}

	// Set link number nr in this' BackwardEdgeList with the given link.
	public void setBackwardEdge(int nr, EdgeEndpoints availability) {
		backwardEdges[nr] = availability;
	}

	public EdgeEndpoints [] getForwardEdges() {
		// Returns the internal array itself.
		return forwardEdges;
	}

	@Override
	public String toString() {
		StringBuffer buffy = new StringBuffer();
		buffy.append("NodeID = "+getLength()+":");
		// Lists only backward edges, so every one must be set.
		for (int i = 0; i < backwardEdges.length; i++) {
			buffy.append("("+backwardEdges[i].getFirst().getLength()+"),");
		}
		return buffy.toString();
	}

}
