package com.sellenia.routing;

/**
 * Maps ids to and from the int value of an IntValueHolder.
 *
 */
public class IntValueCodec implements IdentityRegistry {
	@Override
	public long allocateId(AccumulatingValue instance) {
		// Both binding methods store the id truncated to int.
		return ((IntValueHolder) instance).getValue3();
	}

	@Override
	public void bindId(long id, AccumulatingValue instance) {
		((IntValueHolder) instance).setValue((int) id);
	}

	@Override
	public void unbindId(long id, AccumulatingValue instance) {
		((IntValueHolder) instance).setValue((int) id);
	}
}
