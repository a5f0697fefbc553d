/*
 * Value type for a byte count held in a single int, with factories that scale from kilobytes or
 * megabytes using 1024-based units. It supports scaling, ratio and ordering. Two amounts are equal
 * only when their classes match exactly and they hold the same number of bytes.
 */
package com.sellenia.sitesurvey.util;

/**
 * To avoid confusion, all memory sizes are in a class MemoryAmount. Otherwise,
 * one might confuse kilo, mega, etc. with number of something.
 */
public class MemoryAmount implements Comparable<MemoryAmount> {

	public static final int KILO = 1024;
	public static final int MEGA = 1024 * 1024;
	private final int bytes;

	public static MemoryAmount createKiloBytes(int kiloBytes) {
		// Uses int arithmetic, so products outside int range wrap around; for example
		// createMegaBytes(2048) exceeds Integer.MAX_VALUE.
		return new MemoryAmount(kiloBytes * KILO);
	}

	public static MemoryAmount createMegaBytes(int megaBytes) {
		return new MemoryAmount(megaBytes * MEGA);
	}

	public static MemoryAmount bytes(int bytes) {
		return new MemoryAmount(bytes);
	}

	public MemoryAmount(int bytes) {
		this.bytes = bytes;
	}

	public MemoryAmount multiply(int multiplicator) {
		return new MemoryAmount(multiplicator * getBytes());
	}

	public double divide(MemoryAmount that) {
		// Returns a plain ratio, such as 3 MB divided by 1 KB giving 3072.0. Dividing by a zero
		// amount gives Infinity or NaN instead of throwing.
		return ((double)this.bytes) / that.bytes;
	}

	public int getBytes() {
		return bytes;
	}

	public boolean greaterThan(MemoryAmount that) {
		return compareTo(that) > 0;
	}

	public boolean lessThan(MemoryAmount that) {
		return compareTo(that) < 0;
	}

	public int hashCode() {
		// Mixes in the class hash so that it agrees with equals, which also compares classes.
		return getClass().hashCode() ^ bytes;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals a MemoryAmount
		// holding the same bytes.
		if (!obj.getClass().equals(getClass()))
			return false;
		MemoryAmount that = (MemoryAmount) obj;
		return that.bytes == this.bytes;
	}

	public int compareTo(MemoryAmount o) {
		// Boxing to Integer avoids the overflow a subtraction of two byte counts could produce.
		return bytesInteger().compareTo(o.getBytes());
	}
	
	private Integer bytesInteger() {
		return Integer.valueOf(bytes);
	}

}
