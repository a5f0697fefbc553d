/*
 * Format that formats through its delegate, but accepts a parsed value only when it is non-null,
 * of exactly the same class as both bounds and within min to max inclusive.
 */
package com.sellenia.sitesurvey.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public abstract class BoundedFormat<T extends Comparable<T>> extends Format {
	private static final long serialVersionUID = 1L;

	private final T min;
	private final T max;
    protected final Format delegate;

	public BoundedFormat(T min, T max, Format delegate) {
		this.min = min;
		this.max = max;
        this.delegate = delegate;
	}

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		return delegate.format(obj, toAppendTo, pos);
	}

	@Override
	public Object parseObject(String source, ParsePosition pos) {
		int initialIndex = pos.getIndex();
		T value = doParseObject(source, pos);
		if (!valid(value)) {
			// On rejection the position goes back to where parsing began and the error index is
			// set there, which is how a Format signals failure, so parseObject(String) reports a
			// ParseException.
			pos.setIndex(initialIndex);
			pos.setErrorIndex(initialIndex);
			return null;
		}

		return value;
	}
	
	abstract protected T doParseObject(String source, ParsePosition pos);

	private boolean valid(T value) {
		if (value == null) {
			return false;
		}

		// The class must match exactly, so an Integer parsed against Long bounds is rejected
		// before any comparison.
		if (!(value.getClass().equals(this.min.getClass()))
				|| !(value.getClass().equals(this.max.getClass()))) {
			return false;
		}
		// Both bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass while 0 and
		// 11 fail.
		if (value.compareTo(this.min) < 0) {
			return false;
		}
		if (value.compareTo(this.max) > 0) {
			return false;
		}
		return true;
	}
}
