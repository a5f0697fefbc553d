/*
 * Ties a handle source, a handle finder and a DefaultHandleSelection to a map presentation model,
 * and republishes their changes to its own update listeners. Position lookups go through the
 * finder and are cached for the last position asked about, so repeated presses at one spot reuse
 * the result. With the first constructor, any change reported by the handle source drops that
 * cache. It also trims the selection to the handles the source still returns.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.position.WithinRectangle;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.entity.atomicOperation.AtomicAwareRunnable;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DefaultHandleSystem implements HandleSystem {

    private final DefaultHandleSelection handleSelection;
    private HandleFinder handleFinder;
    private UpdateSupport updateSupport = new UpdateSupport();
    private final MapPresentationModel mapPresentationModel;
    private LinkedList<Handle> cachedHandles;
    private Position cachedPosition;
    private final Runnable clearCacheAction;

    /**
     * The order of the policy list sets their precedence in delete. The listeners wired below keep
     * the cache, the selection and the update events in step.
     */
    public DefaultHandleSystem(MapPresentationModel mapPresentationModel,
            final HandleSource handleSource,
            CommandExecutor commandExecutor,
            DeleteCommandPreparingHandleVisitorFactory factory,
            List<HandleSelectionPreDeletePolicy> handleSelectionPreDeletePolicies) {

        this.mapPresentationModel = mapPresentationModel;
        this.handleSelection = new DefaultHandleSelection(
                handleSelectionPreDeletePolicies.iterator(),
                mapPresentationModel.getActiveMapSelection(),
                commandExecutor, factory);
        this.handleFinder = new DefaultHandleFinder(handleSource,
                mapPresentationModel.getTransform());

        this.clearCacheAction = new AtomicAwareRunnable(new Runnable() {
            @Override
            public void run() {
                clearCacheAndRetain(handleSource);
            }
        });
        handleSource.addListener(new HandleSourceListener() {
            @Override
            public void handlesUpdated() {
                clearCacheAction.run();
            }
        });
        // Selection changes and presentation model changes are both forwarded as the same kind of
        // state update.
        this.handleSelection.addListener(new HandleSelectionListener() {
            @Override
            public void selectionUpdated() {
                updateSupport.stateUpdated();
            }
        });
        mapPresentationModel.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        });
    }

    /**
     * Registers no listeners and leaves clearCacheAction null. This instance therefore sends no
     * update events, and its cache is replaced only when a different position is looked up.
     */
    public DefaultHandleSystem(MapPresentationModel mapPresentationModel,
            HandleFinder handleFinder) {
        this.mapPresentationModel = mapPresentationModel;
        this.handleSelection = new DefaultHandleSelection(
                mapPresentationModel.getActiveMapSelection());
        this.handleFinder = handleFinder;
        this.clearCacheAction = null;
    }

    @Override
    public HandleSelection getHandleSelection() {
        return handleSelection;
    }

    @Override
    public void delete() {
        handleSelection.delete();
    }

    @Override
    public boolean canDelete() {
        return handleSelection.canDelete();
    }

    @Override
    public void addUpdateListener(UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }

    @Override
    public void removeUpdateListener(UpdateListener updateListener) {
        updateSupport.removeUpdateListener(updateListener);
    }

    @Override
    public void select(Handle handle) {
        // Selecting an empty iterator clears the selection, so the handle added next becomes the
        // only one. Listeners are notified twice.
        Iterator<Handle> emptySelection = EmptyIterator.getInstance();
        handleSelection.select(emptySelection);
        handleSelection.add(handle);
    }

    @Override
    public void selectByPosition(Position position) {
        handleSelection.select(findHandlesByPosition(position));
    }

    private Iterator<Handle> findHandlesByPosition(Position position) {
        // The cache is keyed by position alone, and every different position queries the finder
        // again. The result is copied into a list so the cached handles can be iterated many
        // times.
        if (!position.equals(cachedPosition)) {
            cachedPosition = position;

            cachedHandles = CollectionUtils.addAll(
                    new LinkedList<Handle>(), handleFinder.find(position));
        }

        return cachedHandles.iterator();
    }

    @Override
    public void switchSelection(Position position) {
        // Clearing first gets past select's early return. If the handles at the position are
        // already part of a larger selection, select alone would keep the larger selection. This
        // leaves only the handles at the position.
        Iterator<Handle> emptySelection =
                        EmptyIterator.getInstance();
        handleSelection.select(emptySelection);
        selectByPosition(position);
    }

    @Override
    public void selectByRectangle(Point<Double> corner1, Point<Double> corner2) {
        // Adds to the selection instead of replacing it. It uses the handles the finder reports
        // within the rectangle spanned by the two corners on the current map.
        handleSelection.add(handleFinder.find(
                createWithinRectangleSpec(corner1, corner2)));
    }

    private WithinRectangle<Handle> createWithinRectangleSpec(
            Point<Double> corner1, Point<Double> corner2) {

        return new WithinRectangle<>(
                mapPresentationModel.getMap(), Rectangle
                        .createFromDiagonal(corner1, corner2));
    }

    @Override
    public boolean isSelectionEmpty() {
        return handleSelection.isEmpty();
    }

    @Override
    public Iterator<Handle> selectedHandles() {
        return handleSelection.handles();
    }

    private void clearCacheAndRetain(HandleSource handleSource) {
        // Resetting both fields makes the next position lookup query the finder again, instead of
        // returning handles that may no longer exist.
        cachedHandles = null;
        cachedPosition = null;

        handleSelection.retain(handleSource.findAll());
    }

    @Override
    public void addToSelectionByPosition(Position position) {
        handleSelection.add(findHandlesByPosition(position));
    }

    @Override
    public void toggleSelectionByPosition(Position position) {
        handleSelection.toggleHandles(findHandlesByPosition(position));
    }

}
