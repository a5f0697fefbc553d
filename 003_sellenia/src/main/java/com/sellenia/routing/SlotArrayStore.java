/*
 * Fixed-capacity store of six parallel arrays, each with one cell per index below top, plus size
 * and used counters.
 */
package com.sellenia.routing;

public class SlotArrayStore {
	private SegmentPairValidator[] slots;
	private int size;
	private boolean[] occupied;
	private int[] slotIds;
	private int[] counts;
	private double[] values;
	private int[] indices;
	private int used;

	public SlotArrayStore(int top) {
		slots = new SegmentPairValidator[top];
		slotIds = new int[top];
		occupied = new boolean[top];
		indices = new int[top];
		counts = new int[top];
		values = new double[top];
	}

	/**
	 * Only the counters go back to 0; the array contents stay as they were.
	 */
	public void reset() {
		this.size = 0;
		this.used = 0;
	}
	
}
