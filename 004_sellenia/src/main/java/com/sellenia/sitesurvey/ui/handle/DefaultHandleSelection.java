/*
 * Keeps the set of selected map handles and tells listeners after each change. It also deletes
 * that set as one undoable command. select and add replace or extend the stored set, and then drop
 * solo handles whenever more than one is selected. handles() filters the set against the active
 * map selection without changing it. delete() offers the whole selection to the pre-delete
 * policies in order, falls back to a command built from the visitor factory, and clears the
 * selection either way.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.command.executor.DefaultCommandExecutor;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DefaultHandleSelection implements HandleSelection {

    private final ActiveMapSelection activeMapSelection;
    private final Set<Handle> selection = new HashSet<>();
    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    private final List<HandleSelectionListener> listenerList = new ArrayList<>();
    private final CommandExecutor commandExecutor;
    private final List<HandleSelectionPreDeletePolicy> policies =
                        new ArrayList<>();
    private final DeleteCommandPreparingHandleVisitorFactory
                            deleteCommandPreparingHandleVisitorFactory;

    public DefaultHandleSelection(ActiveMapSelection activeMapSelection) {
        this(createEmptyIterator(), activeMapSelection,
             new DefaultCommandExecutor(),
             NullDeleteCommandPreparingHandleVisitorFactory.INSTANCE);
    }

    public DefaultHandleSelection(
            Iterator<? extends HandleSelectionPreDeletePolicy> preDeletePolicyIterator,
            ActiveMapSelection activeMapSelection,
            CommandExecutor commandExecutor,
            DeleteCommandPreparingHandleVisitorFactory
                                deleteCommandPreparingHandleVisitorFactory) {
        this.deleteCommandPreparingHandleVisitorFactory =
                    deleteCommandPreparingHandleVisitorFactory;
        this.activeMapSelection = activeMapSelection;
        this.commandExecutor = commandExecutor;
        while (preDeletePolicyIterator.hasNext()) {
            policies.add(preDeletePolicyIterator.next());
        }
    }

    @Override
    public void select(Handle... handles) {
        select(Arrays.asList(handles).iterator());
    }

    @Override
    public void select(Iterator<? extends Handle> handles) {
        Set<Handle> newHandles = CollectionUtils.hashSetFrom(handles);
        // A non-empty request that is already fully selected returns with no change and no event,
        // even when the selection holds more. For example, selection {A, B} with select(A) stays
        // {A, B}. An empty request never takes this path, so it clears the selection.
        if (!newHandles.isEmpty() && selection.containsAll(newHandles)) {
            // already selected
            return;
        }

        selection.clear();
        selection.addAll(newHandles);

        enforceSoloHandlePolicy();
        fireSelectionUpdated();
    }

    /**
     * A solo handle stays selected only on its own. With {S, B, C}, where S is solo, S is dropped
     * to leave {B, C}. Two solo handles remove each other and leave the selection empty.
     */
    private void enforceSoloHandlePolicy() {
        if (selection.size() > 1) {
            Iterator<Handle> iterator = selection.iterator();
            while (iterator.hasNext()) {
                Handle handle = iterator.next();
                if (handle.isSolo()) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void add(Handle... handles) {
        add(Arrays.asList(handles).iterator());
    }

    @Override
    public void add(Iterator<? extends Handle> handles) {
        while (handles.hasNext()) {
            selection.add(handles.next());
        }

        enforceSoloHandlePolicy();
        fireSelectionUpdated();
    }

    @Override
    public void clear() {
        selection.clear();
        fireSelectionUpdated();
    }

    @Override
    public boolean contains(Handle handle) {
        return selection.contains(handle);
    }

    @Override
    public boolean isEmpty() {
        return selection.isEmpty();
    }

    private void fireSelectionUpdated() {
        for (HandleSelectionListener listener : listenerList) {
            listener.selectionUpdated();
        }
    }

    @Override
    public Iterator<Handle> handles() {
        List<Handle> current = new ArrayList<>(selection);
        Iterator<Handle> iter = current.iterator();
        while (iter.hasNext()) {
            if (!activeMapSelection.getSelectedObject().includes(iter.next().getPosition())) {
                iter.remove();
            }
        }
        return current.iterator();
    }

    @Override
    public void delete() {
        if (!canDelete()) {
            return;
        }

        // A fixed snapshot for the policies and the deletion: they cannot change it, and later
        // edits of the selection do not reach it.
        Set<Handle> handles = Collections.unmodifiableSet(
                                    new HashSet<>(selection));
        for (HandleSelectionPreDeletePolicy policy : policies) {
            // Only the first matching policy runs, and its command replaces the default deletion
            // entirely. A CommandException from it becomes an unchecked RuntimeException.
            if (policy.matches(handles)) {
                try {
                    commandExecutor.execute(policy.apply(handles));
                } catch (CommandException e) {
                    throw new RuntimeException("Programming error", e);
                }
                selection.clear();
                fireSelectionUpdated();
                return;
            }
        }

        HandleDeletion deletion = new HandleDeletion(
                deleteCommandPreparingHandleVisitorFactory);
        final Command command = deletion.createCommand(handles);

        try {
            // Wraps the deletion so that its model changes are captured by an AtomicOperation and
            // can be undone and redone as one unit.
            commandExecutor.execute(new Command() {
                private Undoable undoable;

                @Override
                public void execute() throws CommandException {
                    AtomicOperation operation = AtomicOperation.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                command.execute();
                            } catch (CommandException e) {
                                throw new ProgrammingError(e);
                            }
                        }
                    });

                    // Set only when execute runs, so redo and undo rely on execute having run
                    // first.
                    undoable = operation.asUndoable();
                }

                @Override
                public void redo() {
                    command.redo();
                    undoable.redo();
                }

                @Override
                public void undo() {
                    // Undo reverses the order of redo: the recorded operation first, then the
                    // wrapped command.
                    undoable.undo();
                    command.undo();
                }
            });
        } catch (CommandException e) {
            throw new RuntimeException("Programming error", e);
        }

        selection.clear();
        fireSelectionUpdated();
    }

    @Override
    public boolean canDelete() {
        if (isEmpty()) {
            return false;
        }

        for (Handle handle : selection) {
            if (!handle.canDelete()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void addListener(HandleSelectionListener listener) {
        listenerList.add(listener);
    }

    @Override
    public void removeListener(HandleSelectionListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Keeps only handles that also appear in the iterator. Listeners are notified even when
     * nothing was removed.
     */
    public void retain(Iterator<Handle> iter) {
        Set<Handle> handlesToRetain = new HashSet<Handle>();
        CollectionUtils.addAll(handlesToRetain, iter);
        selection.retainAll(handlesToRetain);
        fireSelectionUpdated();
    }

    private static Iterator<HandleSelectionPreDeletePolicy> createEmptyIterator() {
        return EmptyIterator.getInstance();
    }

    /**
     * Flips each given handle. Selection {A, B} toggled with {B, C} first finds the new ones, {C}.
     * It then removes {B, C} to leave {A}, and adds {C} to give {A, C}.
     */
    public void toggleHandles(Iterator<Handle> iter) {
        Set<Handle> handles = CollectionUtils.hashSetFrom(iter);

        Set<Handle> newHandles = new HashSet<>(handles);
        newHandles.removeAll(selection);

        selection.removeAll(handles);
        selection.addAll(newHandles);

        fireSelectionUpdated();
    }
}
