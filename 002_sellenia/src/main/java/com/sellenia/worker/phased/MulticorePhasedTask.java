package com.sellenia.worker.phased;

import com.sellenia.worker.MulticoreTask;
import com.sellenia.worker.MulticoreTaskWorkerWorkspaceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A multicore task run in rounds of phases. A parallel phase calls its operation for every item on
 * all cores, each worker with its own workspace; a controlled phase runs alone, sees the worker
 * workspaces and decides whether the rounds go on. {@link #executeUntilReady()} repeats the phases
 * in the order they were added until a controlled phase answers STOP.
 *
 * @param <R> the result type of the task (unused by the phases themselves)
 * @param <T> the item type
 * @param <W> the workspace type of a worker
 */
public class MulticorePhasedTask<R, T, W> {

    public enum TASK_CONTROL {
        CONTINUE, STOP
    }

    private interface Phase<W> {
        TASK_CONTROL run();
    }

    private final List<T> items;
    private final List<W> workspaces = new ArrayList<W>();
    private final List<Phase<W>> phases = new ArrayList<Phase<W>>();

    public MulticorePhasedTask(Collection<T> items, MulticoreTaskWorkerWorkspaceProvider<W> provider) {
        this.items = new ArrayList<T>(items);
        int workers = Math.max(1, Math.min(Runtime.getRuntime().availableProcessors(), this.items.size()));
        for (int i = 0; i < workers; i++) {
            workspaces.add(provider.createWorkspace());
        }
    }

    public MulticorePhasedTask<R, T, W> controlledPhase(Function<Collection<W>, TASK_CONTROL> control) {
        final Collection<W> view = Collections.unmodifiableList(workspaces);
        phases.add(() -> control.apply(view));
        return this;
    }

    public MulticorePhasedTask<R, T, W> forEachParallelPhase(BiConsumer<T, W> operation) {
        phases.add(() -> {
            MulticoreTask.runParallel(items, workspaces, operation);
            return TASK_CONTROL.CONTINUE;
        });
        return this;
    }

    /**
     * Runs the phases round after round until a controlled phase answers STOP; the phases after
     * it in that round are not run.
     */
    public void executeUntilReady() {
        if (phases.isEmpty()) {
            return;
        }
        while (true) {
            for (Phase<W> phase : phases) {
                if (phase.run() == TASK_CONTROL.STOP) {
                    return;
                }
            }
        }
    }
}
