/*
 * Handle source that hands lookup to a policy and filters the policy's full handle set by a
 * specification; findAt is find with a position-equality specification. Listeners registered here
 * are notified through fireHandlesUpdated, which subclasses call when their handles change.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.position.EqualPositionSpecification;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseHandleSource implements HandleSource {

	protected List<HandleSourceListener> listenerList;
	private final HandlePolicy policy;
	
	public BaseHandleSource(HandlePolicy policy) {
		this.listenerList = new ArrayList<HandleSourceListener>();
		this.policy = policy;
	}

	/**
	 * {@inheritDoc}
	 */
	public HandlePolicy getPolicy() {
		return this.policy;
	}

	/**
	 * This implementation returns all handles of the policy.
	 */
	public Iterator<Handle> findAll() {
		return this.policy.allHandles();
	}
	
	/**
	 * @see HandleSource#findAt(Position)
	 */
	public Iterator<Handle> findAt(Position position) {
		return find(new EqualPositionSpecification(position));
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<Handle> find(Specification<Handle> spec) {
		final List<Handle> handleList = new ArrayList<Handle>();
		// The scan walks every handle from findAll, so a subclass that overrides findAll changes
		// what find and findAt search, and the cost grows with the handle count.
		for (final Handle handle : Elements.of(findAll())) {
			if (spec.matches(handle)) {
				handleList.add(handle);
			}
		}
		return handleList.iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public void addListener(HandleSourceListener listener) {
		this.listenerList.add(listener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void removeListener(HandleSourceListener listener) {
		this.listenerList.remove(listener);
	}
	
	protected void fireHandlesUpdated() {
		// Listeners are called in registration order, and one added twice is notified twice
		// because the list accepts repeats.
		for (final HandleSourceListener listener : listenerList) {
			listener.handlesUpdated();
		}
	}

}
