/*
 * Drags a group of handles together by one shared offset, measured from the position where the
 * drag started. Each handle is wrapped in an entry that remembers where it began, so every move is
 * computed from that start rather than added up step by step. dragTo is called repeatedly as the
 * pointer moves, and reset puts the handles back. complete hands an undoable command to the
 * executor. A move is applied only if every handle would stay inside its map image.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HandleDragging {

    /**
     * Per-handle drag state; originalPosition is captured once at construction and every later
     * move is relative to it.
     */
    private static class Entry {

        final Handle handle;
        Position originalPosition;
        /**
         * Stays true until one move passes the drag threshold; after that even small offsets move
         * the handle, so dragging back near the start is not swallowed.
         */
        private boolean isFirstMove = true;
        private final Transform transform;

        Entry(Handle handle, Transform transform) {
            this.handle = handle;
            this.transform = transform;
            originalPosition = handle.getPosition();
        }

        /**
         * Shifts the handle's starting point by offset and checks it against that handle's own map
         * image bounds, so handles on different maps are checked separately.
         */
        public boolean isValidTranslate(Vector2D offset) {
            Point<Double> translatedPoint = originalPosition.getPoint().translatePoint(offset);
            return originalPosition.getMap().includesWithinMapImageBounds(
                    originalPosition.createPositionOnSameMap(translatedPoint));
        }

        public void translate(Vector2D offset) {
            // Ignore the first move until it exceeds the handle's drag threshold
            if (isFirstMove
                    && transform.transformX(offset.getLength()) < handle.getDragThreshold()) {
                return;
            }
            isFirstMove = false;
            handle.moveTo(originalPosition.getPoint().translatePoint(offset));
        }

        /**
         * Returns the handle to where it was when the entry was built, however many moves happened
         * since.
         */
        public void reset() {
            handle.moveTo(originalPosition.getPoint());
        }

        public void complete() {
            handle.completeMoving();
        }

    }

    private List<Entry> entries = new LinkedList<>();

    private final CommandExecutor executor;
    private final Position originalPosition;
    /**
     * Latest position given to dragTo, even if that move was rejected; null means dragTo was never
     * called.
     */
    private Position currentPosition;
    /**
     * Last position whose offset kept every handle inside its map; redo replays this one, not
     * currentPosition.
     */
    private Position lastValidPosition;

    /**
     * The set of dragged handles is fixed here by draining the iterator; only a null start
     * position is rejected.
     */
    public HandleDragging (Position originalPosition, Iterator<Handle> handles, CommandExecutor executor,
            Transform transform) {

        if (originalPosition == null) {
            throw new IllegalArgumentException();
        }

        this.originalPosition = originalPosition;
        this.executor = executor;

        while (handles.hasNext()) {
            entries.add(new Entry(handles.next(), transform));
        }
    }

    public void dragTo(Position position) {
        if (position == null) {
            throw new IllegalArgumentException();
        }

        // Stored before validation, so complete still issues a command even if every move was
        // rejected.
        currentPosition = position;
        Vector2D offset = offset();

        // All or nothing: if any one handle would leave its map image, no handle moves and
        // lastValidPosition keeps its old value.
        for (Entry entry : entries) {
            if (!entry.isValidTranslate(offset)) {
                return;
            }
        }

        lastValidPosition = currentPosition;

        for (Entry entry : entries) {
            entry.translate(offset);
        }
    }

    /**
     * Example: a start at (10, 20) and a current position at (13, 16) give an offset of (3, -4),
     * whose length is 5.
     */
    private Vector2D offset() {
        return currentPosition.getPoint().toVector().minus(originalPosition.getPoint().toVector());
    }

    /**
     * Checks each handle's own validity, which is separate from the map-bounds check in dragTo.
     */
    public boolean isValid() {
        for (Entry entry : entries) {
            if (!entry.handle.hasValidPosition()) {
                return false;
            }
        }
        return true;
    }

    public void reset() {
        for (Entry entry : entries) {
            entry.reset();
        }
    }

    public void complete() {
        // No dragging was performed
        if (currentPosition == null) {
            return;
        }

        try {
            // execute only finishes the moves dragTo already made; redo replays the last valid
            // offset through translate, so the threshold still applies if no move ever passed it,
            // and undo returns every handle to its start.
            executor.execute(new Command() {
                @Override
                public void execute() throws CommandException {
                    for (Entry entry : entries) {
                        entry.complete();
                    }
                }

                @Override
                public void redo() {
                    if (lastValidPosition == null) {
                        return;
                    }
                    Vector2D offset = lastValidOffset();
                    for (Entry entry : entries) {
                        entry.translate(offset);
                    }
                }

                @Override
                public void undo() {
                    for (Entry entry : entries) {
                        entry.reset();
                    }
                }

                @Override
                public String toString() {
                    return "HandleDragging.moveTo";
                }
            });
        } catch (CommandException e) {
            // A CommandException from the executor is rethrown unchecked, so callers of complete
            // do not have to handle it.
            throw new RuntimeException("Programming error", e);
        }
    }

    private Vector2D lastValidOffset() {
        return lastValidPosition.getPoint().toVector().minus(originalPosition.getPoint().toVector());
    }

}
