/*
 * Contract for per-slot quality tracking: it maps a session and timestamp to a slot, reports each
 * slot's sources, source count and level, and holds a threshold and a quality indicator snapshot
 * with its timestamp.
 */
package com.sellenia.routing;

import com.sellenia.positioning.system.QualityIndicatorSnapshot;

public interface QualityTracker {

	public int findSlot(int sessionId, long timestamp);
	public int getSlotCount();
	public TaggedMapPoint[] getSourcesAt(int slot);
	public int getSourceCount(int slot);
	public double getLevel(int slot);
    public void setSlot(int sessionId, int slot);
    public void setValue(int slot, double d);
    public void setThreshold(double threshold);
    public double getThreshold();
    public void setSnapshot(QualityIndicatorSnapshot snapshot);
    public QualityIndicatorSnapshot getSnapshot();
    public long getTimestamp();
}
