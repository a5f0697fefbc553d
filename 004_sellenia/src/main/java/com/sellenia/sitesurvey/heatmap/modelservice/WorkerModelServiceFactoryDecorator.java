/*
 * Adds a thread hand-off to any ModelServiceFactory; the delegate's create() is wrapped in a
 * FutureTask, and any failure reaches the caller as a RuntimeException.
 */
package com.sellenia.sitesurvey.heatmap.modelservice;

import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.concurrency.SwingInvokeLaterExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Creates the ModelService with the delegate ModelServiceFactory on the given executor and waits for the result.
 */
public class WorkerModelServiceFactoryDecorator implements ModelServiceFactory {

    private final ModelServiceFactory delegate;
    private final Executor executor;

    public WorkerModelServiceFactoryDecorator(ModelServiceFactory delegate) {
        this(delegate, new SwingInvokeLaterExecutor());
    }

    public WorkerModelServiceFactoryDecorator(ModelServiceFactory delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public ModelService create() {
        // The FutureTask captures either the delegate's result or its exception, so get() can
        // return or report it on the calling thread.
        FutureTask<ModelService> future = new FutureTask<ModelService>(
                new Callable<ModelService>() {
                    @Override
                    public ModelService call() throws Exception {
                        return delegate.create();
                    }
                });
        executor.execute(future);
        try {
            // Blocks until the executor has run the task; if the executor never runs it, this call
            // does not return.
            return future.get();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            // The cause of an ExecutionException is the delegate's exception; both checked
            // exceptions are wrapped unchanged in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

}
