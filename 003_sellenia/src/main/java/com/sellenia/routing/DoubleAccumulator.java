/*
 * A SortableNode holding a running double sum, ordered by that sum.
 */
package com.sellenia.routing;

public class DoubleAccumulator implements SortableNode {
	private double value = 0;

	/**
	 * Adds rather than replaces; a null Double throws NullPointerException on unboxing.
	 */
	public void add(Double value) {
		this.value += value;
	}

	@Override
	public int compareTo(Object o) {
		return Double.compare(value, ((DoubleAccumulator) o).value);
	}

	public DoubleAccumulator() {
	}

	public DoubleAccumulator(double value) {
		this.value = value;
	}

	public Double getDoubleValue() {
		return new Double(value);
	}

	@Override
	public void link(SortableNode other) {
		// Replaces the sum with the other node's value, unlike setValue, which adds to it.
		value = (Double) other.getValue();
	}

	@Override
	public void clear() {
		value = 0;
	}

	@Override
	public Object getValue() {
		return getDoubleValue();
	}

	@Override
	public void setValue(Object value) {
		add((Double) value);
	}

}
