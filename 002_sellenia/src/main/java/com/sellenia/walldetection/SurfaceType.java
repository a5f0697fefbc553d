/*
 * Surface kinds a cycle can be classified as: two room kinds, wall-element and pillar outer
 * surfaces, and UNDEFINED when none fits.
 */
package com.sellenia.walldetection;

public enum SurfaceType {
	ROOM_WALL_INNER_SURFACE,
	ROOM_WALL_OUTER_SURFACE,
	WALL_ELEMENT_OUTER_SURFACE,
	PILLAR_OUTER_SURFACE,
	UNDEFINED;

	public boolean isRoomSurface() {
		if(equals(ROOM_WALL_INNER_SURFACE) || equals(ROOM_WALL_OUTER_SURFACE))
			return true;
		return false;
	}

	public boolean isWallElementSurface() {
		return equals(WALL_ELEMENT_OUTER_SURFACE);
	}

	public boolean isPillarSurface() {
		return equals(PILLAR_OUTER_SURFACE);
	}
}
