package com.sellenia.sitesurvey.model.walls;

import com.sellenia.survey.model.entity.undo.Undoable;

/**
 * Empty (no operation) undoable that does nothing.
 *
 */
public class NoOpUndoable implements Undoable {

    /**
     * Both methods leave all state unchanged, so they can be called any number of times in any
     * order.
     */
    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

}
