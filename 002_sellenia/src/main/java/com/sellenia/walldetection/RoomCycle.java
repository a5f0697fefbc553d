/*
 * A SurfaceCycle subtype for rooms. It adds only an outer flag, which is false until setOuter is
 * called.
 */
package com.sellenia.walldetection;

public class RoomCycle extends SurfaceCycle {

	private boolean outer;

	public RoomCycle(GraphCycle shape, SurfaceType owner){
		super(shape, owner);
	}

	public void setOuter(boolean outer) {
		this.outer = outer;
	}

}
