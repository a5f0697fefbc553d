/*
 * Holds a distance together with a Direction, both fixed once in the constructor.
 */
package com.sellenia.routing;

public class Move {
		public final int distance;
		public final Direction direction;
		public Move( int distance, Direction direction ){
			super();
			this.distance = distance;
			this.direction = direction;
		}
}
