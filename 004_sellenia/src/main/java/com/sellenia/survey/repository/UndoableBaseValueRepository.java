package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

/**
 * Repository of value objects (without ids or entity contexts) whose adding and removing are
 * recorded in the current atomic operation, so they can be undone and redone.
 */
public class UndoableBaseValueRepository<T> extends BaseRepository<T> {

    public UndoableBaseValueRepository() {
        super();
    }

    @Override
    public void add(final T e) {
        // Done first, so a failed add (for instance a duplicate) records nothing.
        super.add(e);
        AtomicOperation.current().addUndoable(new Undoable() {
            public void redo() {
                UndoableBaseValueRepository.super.add(e);
            }

            public void undo() {
                UndoableBaseValueRepository.super.remove(e);
            }

            @Override
            public String toString() {
                return "add value " + e;
            }
        });
    }

    @Override
    public void remove(final T e) {
        super.remove(e);
        AtomicOperation.current().addUndoable(new Undoable() {
            public void redo() {
                UndoableBaseValueRepository.super.remove(e);
            }

            public void undo() {
                UndoableBaseValueRepository.super.add(e);
            }

            @Override
            public String toString() {
                return "remove value " + e;
            }
        });
    }
}
