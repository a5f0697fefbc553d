/*
 * A reversible change: undo reverts it, redo applies it again.
 */
package com.sellenia.survey.model.entity.undo;

public interface Undoable {
	void undo();

	void redo();
}
