/*
 * Groups a series of changes into one operation held in a single static current slot, which every
 * caller shares. start opens an operation and refuses nesting. While the operation is active,
 * listeners are registered to be called once on complete, and undoables are collected for
 * asUndoable. complete calls the listeners in registration order, while cancel drops them. Either
 * way the slot falls back to an inactive null operation, so a new operation can start.
 */
package com.sellenia.survey.model.entity.atomicOperation;

import com.sellenia.commons.debug.StackTraceUtil;
import com.sellenia.survey.model.entity.undo.CompositeUndoable;
import com.sellenia.survey.model.entity.undo.Undoable;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class AtomicOperation {

	private static final Logger LOGGER = Logger.getLogger(AtomicOperation.class);

	/**
	 * Never null; the inactive placeholder stands in whenever no operation is open.
	 */
	private static AtomicOperation current = new NullAtomicOperation();

	private final List<Undoable> undoables;
	/**
	 * A LinkedHashSet keeps registration order and drops repeat registrations of the same
	 * listener.
	 */
	private Set<AtomicOperationListener> listenerSet;
	private boolean active = true;
	private boolean completing;
	private final StackTraceUtil stackTraceUtil;

	public static AtomicOperation start() {

		if (current.isActive()) {
			throw new IllegalStateException("AtomicOperations do not nest, one is already started. First invocation: " + current.formatStackTrace());
		}

		current = new AtomicOperation();
		return current;
	}

	private String formatStackTrace() {
		return stackTraceUtil.format();
	}

	public static AtomicOperation current() {
		return current;
	}

	public AtomicOperation() {
		undoables = new LinkedList<Undoable>();
		listenerSet = new LinkedHashSet<AtomicOperationListener>();
		stackTraceUtil = new StackTraceUtil(LOGGER.isDebugEnabled());
	}

	public void complete() {
		// Set before the loop so that registerListener refuses additions while the set is being
		// iterated.
		completing = true;
		try {
			for (AtomicOperationListener listener : listenerSet) {
				listener.completed();
			}
		} catch (RuntimeException ex) {
			LOGGER.error("AtomicOperation.complete", ex);
			throw ex;
		} finally {
			// Runs even when a listener throws, so a failed completion still leaves the slot free.
			active = false;
			setCurrentNull();
		}
	}

	public void cancel() {
		active = false;
		setCurrentNull();
	}

	private static void setCurrentNull() {
		current = new NullAtomicOperation();
	}

	public Undoable asUndoable() {
		return new CompositeUndoable(undoables);
	}

	public static AtomicOperation execute(Runnable runnable) {

		AtomicOperation operation = AtomicOperation.start();
		try {
			runnable.run();
			operation.complete();
			return operation;
		} catch (RuntimeException e) {
			operation.cancel();
			throw e;
		}
	}

	public void addUndoable(Undoable undoable) {
		undoables.add(undoable);
	}

	public boolean containsUndoable(Undoable undoable) {
		return undoables.contains(undoable);
	}

	public void registerListener(AtomicOperationListener listener) {

		// Callers first check isCompleting and run directly instead of registering.
		if (completing) {
			throw new IllegalStateException("AtomicOperation completing: " + formatStackTrace());
		}

		listenerSet.add(listener);
	}

	/**
	 * Inactive placeholder whose complete, cancel and addUndoable do nothing, so callers can use
	 * current() without null checks.
	 */
	private static class NullAtomicOperation extends AtomicOperation {

		@Override
		public void complete() { }

		@Override
		public void cancel() { }

		@Override
		public void addUndoable(Undoable undoable) { }

		@Override
		public boolean isActive() {
			return false;
		}

		@Override
		public boolean isCompleting() {
			return false;
		}
	}

	public boolean isActive() {
		return active;
	}

	public boolean isCompleting() {
		return completing;
	}
}
