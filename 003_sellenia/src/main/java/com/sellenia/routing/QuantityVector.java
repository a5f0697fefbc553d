/*
 * Keeps per-key values from FuzzyDoubleLookup together with a timestamp, a quantity group, a
 * sample count and a separate Marker of flagged keys, and orders vectors by timestamp alone.
 * setTime empties both the values and the marks, so one instance can be reused for a new time.
 * copyFrom refills the existing Marker in place, while the copy constructor allocates a new one.
 */
package com.sellenia.routing;

import com.sellenia.math.util.FuzzyDoubleLookup;
import com.sellenia.math.util.Marker;

/**
 * Extends the  {@link FuzzyDoubleLookup} with a time,
 * a quantity group, a sample count and marks per key.
 *
 */
public class QuantityVector extends FuzzyDoubleLookup implements Comparable {
	Marker marks;
	int quantityGroup;
	int sampleCount;
	long time;
	/**
	 * Allocates an empty lookup of the given depth with no marks set.
	 */
	public QuantityVector(long time, int depth) {
		super(depth);
		this.sampleCount = 0;
		this.time = time;
		this.marks = new Marker(depth);
	}
	public QuantityVector(QuantityVector other) {
		// Copies the lookup, time, marks and group; sampleCount is not copied and stays 0.
		super(other);
		this.time = other.time;
		this.marks = new Marker(other.marks);
		this.quantityGroup = other.quantityGroup;
	}
	public void copyFrom(QuantityVector other) {
		// sampleCount keeps this vector's own value, since only the lookup, time, group and marks
		// are taken from other.
		super.copy(other);
		this.time = other.time;
		// Clearing first leaves exactly the other vector's marks, with none of this vector's old
		// marks.
		this.marks.clear();
		this.quantityGroup = other.quantityGroup;
		this.marks.setMarks(other.marks);
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		super.clear();
		this.marks.clear();
		this.time = time;
	}
	public boolean hasMark(int keyIndex) {
		return marks.hasMark(keyIndex);
	}
	public void markAll() {
		marks.markAll();
	}
	public void clearMarks() {
		marks.clear();
	}
	public void setMark(int index) {
		marks.setMark(index);
	}
	public void setMarks(Marker other) {
		marks.clear();
		marks.setMarks(other);
	}
	public void setQuantityGroup(int quantityGroup) {
		this.quantityGroup = quantityGroup;
	}
	public int getQuantityGroup() {
		return quantityGroup;
	}
	public int getSampleCount() {
		return sampleCount;
	}
	public void setSampleCount(int count) {
		this.sampleCount = count;
	}
    public int compareTime(QuantityVector other) {
    	// Comparing as Long gives -1, 0 or 1, with none of the overflow that subtracting two long
    	// times could cause.
    	return Long.valueOf(time).compareTo(Long.valueOf(other.time));
    }
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("QVEC(time=" + time + ",quantityGroup=" + quantityGroup + ",sigCount=" + getMarkedCount());
    	for (int i = 0; i < this.getMarkedCount(); i += 1) {
    		int key = this.getMarked(i);
    		// The suffix is "-" for a key flagged in marks and "+" for one that is not.
    		sb.append(";Q" + key + "=" + this.lookupValue(key) + "/" + this.getBelief(key) + "/" +
    				(this.marks.hasMark(key) ? "-" : "+"));
    	}
    	sb.append(")");
    	return sb.toString();
    }
	/**
	 * Implementation of {@link Comparable#compareTo(java.lang.Object)}.
	 */
	public int compareTo(Object obj) {
		QuantityVector k = (QuantityVector) obj;
		// Only time is compared, so two vectors with equal times compare as 0 whatever their
		// values.
		return compareTime(k);
	}
}
