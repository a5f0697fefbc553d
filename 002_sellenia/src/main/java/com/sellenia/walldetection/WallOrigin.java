/*
 * Records where a wall came from. USER walls are not generated, while closing-edge and door walls
 * are.
 */
package com.sellenia.walldetection;

public enum WallOrigin {

	USER(false),
	GENERATED_CLOSING_EDGE(true),
	GENERATED_DOOR(true);

	private boolean generated;

	private WallOrigin(boolean generated) {
		this.generated = generated;
	}

	public boolean isGenerated() {
		return generated;
	}

}
