/*
 * Static helpers that wrap a GraphCycle and its SurfaceType in a new RoomCycle or ObstacleCycle,
 * each with its own id.
 */
package com.sellenia.walldetection;

public class CycleFactory {

	public static RoomCycle createRoomCycle(GraphCycle shape, SurfaceType owner) {
		return new RoomCycle(shape, owner);
	}

	public static ObstacleCycle createObstacleCycle(GraphCycle shape, SurfaceType owner) {
		return new ObstacleCycle(shape, owner);
	}

}
