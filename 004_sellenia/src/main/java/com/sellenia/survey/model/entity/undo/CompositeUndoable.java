/*
 * Bundles several undoable changes into one, undoing them last to first and redoing them first to
 * last, so the batch reverts and replays as a unit.
 */
package com.sellenia.survey.model.entity.undo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeUndoable implements Undoable {

	private ArrayList<Undoable> undoables;

	public CompositeUndoable() {
		this(emptyList());
	}

	public CompositeUndoable(List<Undoable> undoables) {
		// Copies the caller's list, so later changes to that list leave this group unchanged.
		this.undoables = new ArrayList<Undoable>(undoables);
	}

	// Undo in the reverse order of registration.
	public void undo() {
		for (int i = undoables.size() - 1; 0 <= i; i--) {
			undoables.get(i).undo();
		}
	}

	public void redo() {
		for (int i = 0; i < undoables.size(); i++) {
			undoables.get(i).redo();
		}
	}

	public boolean isEmpty() {
		return undoables.isEmpty();
	}

	private static List<Undoable> emptyList() {
		return Collections.emptyList();
	}
}
