package com.sellenia.worker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Runs an operation over items on all cores. Each worker thread has its own workspace, made by the
 * provider, and takes every n-th item; the workspaces are kept so that their results can be merged
 * afterwards with {@link #forEachWorkerWorkspace}.
 */
public class MulticoreTask<T, W> {

    private final List<T> items;
    private final List<W> workspaces = new ArrayList<W>();

    public MulticoreTask(Collection<T> items, MulticoreTaskWorkerWorkspaceProvider<W> provider) {
        this.items = new ArrayList<T>(items);
        int workers = Math.max(1, Math.min(Runtime.getRuntime().availableProcessors(), this.items.size()));
        for (int i = 0; i < workers; i++) {
            workspaces.add(provider.createWorkspace());
        }
    }

    /**
     * Calls the operation for every item, in parallel; returns when all are done. An exception of
     * an operation is thrown here.
     */
    public MulticoreTask<T, W> forEachParallel(BiConsumer<T, W> operation) {
        runParallel(items, workspaces, operation);
        return this;
    }

    public MulticoreTask<T, W> forEachWorkerWorkspace(Consumer<W> operation) {
        workspaces.forEach(operation);
        return this;
    }

    /**
     * Worker i handles items i, i + n, i + 2n, ... with workspace i.
     */
    public static <T, W> void runParallel(List<T> items, List<W> workspaces, BiConsumer<T, W> operation) {
        int workers = workspaces.size();
        if (workers <= 1) {
            for (T item : items) {
                operation.accept(item, workspaces.isEmpty() ? null : workspaces.get(0));
            }
            return;
        }
        ExecutorService executor = Executors.newFixedThreadPool(workers);
        try {
            List<Future<?>> futures = new ArrayList<Future<?>>();
            for (int w = 0; w < workers; w++) {
                final int worker = w;
                futures.add(executor.submit(() -> {
                    W workspace = workspaces.get(worker);
                    for (int i = worker; i < items.size(); i += workers) {
                        operation.accept(items.get(i), workspace);
                    }
                }));
            }
            for (Future<?> future : futures) {
                future.get();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } finally {
            executor.shutdownNow();
        }
    }
}
