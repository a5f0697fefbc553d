/*
 * Fixed ID subtype built with -1, whose toString returns "NullID" rather than the superclass text.
 */
package com.sellenia.survey.model.entity;

public class NullID extends ID {

	/**
	 * Shared instance; the public constructor still allows further copies.
	 */
	public static final ID INSTANCE = new NullID();

	public NullID() {
		super(-1l);
	}

	@Override
	public long toLong() {
		return super.toLong();
	}

	@Override
	public String toString() {
		return "NullID";
	}
}
