/*
 * A SurfaceCycle subtype that marks a cycle as an obstacle. It adds no state or behaviour.
 */
package com.sellenia.walldetection;

public class ObstacleCycle extends SurfaceCycle {

	public ObstacleCycle(GraphCycle shape, SurfaceType owner) {
		super(shape, owner);
	}

}
