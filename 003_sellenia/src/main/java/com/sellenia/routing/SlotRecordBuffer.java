/*
 * Keeps a sample of at most 128 slot transitions, drawn by reservoir sampling over every add since
 * the last reset.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class SlotRecordBuffer {
	RouteMarker2 model;
	SlotTransition[] records;
	double[] scratch = new double[2];
	int count;
	int seen;
	
	SlotRecordBuffer(RouteMarker2 model) {
		this.model = model;
		this.count = 0;
		records = new SlotTransition[128];
		// All records are created up front and overwritten through set, so add allocates nothing.
		for (int i=0;i<records.length;i++) {
			records[i] = new SlotTransition();
		}
	}
	public void reset() {
		this.count = 0;
		this.seen = 0;
	}
	public void add(Slot fromSlot, Slot toSlot, int a, int b, RandomSampler r,int n) {
		int index;
		seen++;
		if (count<records.length) {
			index = count++;
		} else {
			// When the buffer is full, the k-th add replaces an entry with chance 128/k, given a
			// uniform draw from 0 to seen-1; for example, the 256th add is kept about half the
			// time.
			index = r.nextIntBelow(seen);
			if (index>=count) {
				// rejected
				return;
			}
		}
		records[index].set(fromSlot,toSlot,a,b,n);
	}
}
