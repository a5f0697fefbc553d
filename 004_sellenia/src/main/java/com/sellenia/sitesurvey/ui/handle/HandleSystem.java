/*
 * Central contract for working with handles. It exposes the selection and can select by handle, by
 * position or by rectangle. It can add to or toggle the selection at a position, delete the
 * selection, and report updates to listeners.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public interface HandleSystem {

    HandleSelection getHandleSelection();

    Iterator<Handle> selectedHandles();

    void select(Handle handle);

    void selectByPosition(Position position);

    void selectByRectangle(Point<Double> corner1, Point<Double> corner2);

    void switchSelection(Position position);

    boolean isSelectionEmpty();

    void delete();

    boolean canDelete();

    void addUpdateListener(UpdateListener updateListener);

    void removeUpdateListener(UpdateListener updateListener);

    void addToSelectionByPosition(Position position);
    void toggleSelectionByPosition(Position position);

}
