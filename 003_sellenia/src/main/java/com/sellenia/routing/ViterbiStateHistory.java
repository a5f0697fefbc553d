/*
 * Fixed-capacity beam storage holding, for each beam index, a slot id, a score and an array of
 * contributing map points. findSlot starts a round with a timestamp and sizes the active beam. The
 * other methods read and write individual entries. The threshold defaults to 1.
 */
package com.sellenia.routing;

import com.sellenia.positioning.system.QualityIndicatorSnapshot;

public class ViterbiStateHistory implements QualityTracker {
	private TaggedMapPoint[][] slots;
	private double [] scores;
	private int [] slotIds;
	private int size = 0;
	private long timestamp;
	private double scale = 1;
	private QualityIndicatorSnapshot qualitySnapshot;
	public ViterbiStateHistory(int beamSize, int contributionCount) {
		slots = new TaggedMapPoint[beamSize][contributionCount];
		slotIds = new int[beamSize];
		scores = new double[beamSize];
		size = 0;
	}
	@Override
	public TaggedMapPoint[] getSourcesAt(int beamIndex) {
		return slots[beamIndex];
	}

	@Override
	public int getSourceCount(int beamIndex) {
		// Returns the same array entry that setSlot writes, not a count of the sources array.
		return slotIds[beamIndex];
	}

	@Override
	public void setSlot(int beamIndex, int slotId) {
		slotIds[beamIndex] = slotId;
	}

	@Override
	public int getSlotCount() {
		return size;
	}

	@Override
	public int findSlot(int value, long t) {
		timestamp = t;
		// Caps the active size at the beam capacity, e.g. a request for 12 with capacity 8 gives
		// 8. Only the ids and scores of active entries are zeroed, and the contribution arrays
		// keep their earlier contents.
		size = Math.min(slots.length, value);
		for (int i = 0; i < size; i++) {
			slotIds[i] = 0;
			scores[i] = 0;
		}
		return size;
	}

	@Override
	public double getLevel(int removeIndex) {
		double cost =
			scores[removeIndex];
		return cost;
	}

	@Override
	public void setValue(int slot, double totalPenalty) {
		scores[slot] = totalPenalty;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public double getThreshold() {
		return scale;
	}

	@Override
	public void setThreshold(double value) {
		scale = value;
	}

	@Override
	public QualityIndicatorSnapshot getSnapshot() {
		return qualitySnapshot;
	}

	@Override
	public void setSnapshot(QualityIndicatorSnapshot qualitySnapshot) {
		this.qualitySnapshot = qualitySnapshot;
	}
}
