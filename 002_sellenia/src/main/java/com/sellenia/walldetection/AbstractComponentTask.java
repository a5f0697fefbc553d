/*
 * Provides the shared base for a component task. It holds the owning ComponentGroup, the
 * analyzers, print stream pool and progress listener that the group injects, and a map from worker
 * name to TaskInfo for its sub-tasks. Sub-tasks join through addTask or registerTask, which also
 * records them with the owning group so that the group's beginProcessing can configure and
 * announce them. Per sub-task, a run goes startTask, then reportProgress calls, then endTask. Each
 * progress report first checks for cancellation and is sent only when the whole percentage
 * changes.
 */
package com.sellenia.walldetection;

import com.sellenia.log.LogMsg;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.AbstractCancelableTask;
import com.sellenia.progress.CancelableTask;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.text.PrintStreamPool;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractComponentTask extends AbstractCancelableTask implements CancelableTask, ComponentTask {
    private final ComponentGroup component;
    protected PrintStreamPool printStreamPool = null;
    protected PerformanceAnalyzer performanceAnalyzer = PerformanceAnalyzer.NONE;
    protected ComponentMetrics componentMetrics = ComponentMetrics.NONE;
    protected MultiTaskProgressListener progressListener = MultiTaskProgressListener.NO_LISTENER;
    /**
     * Last percentage sent to the listener; -1 means nothing has been sent yet, so the next report
     * of any value, even 0, passes the change test.
     */
    private int lastPercent = -1;

    /**
     * Keyed by the short worker name, whereas the group's info map is keyed by the full
     * "owner.task" name.
     */
    private Map<String, TaskInfo> tasks = new HashMap<String, TaskInfo>();

    public AbstractComponentTask(ComponentGroup owner) {
        this.component = owner;
    }

    public final ComponentGroup getComponent() {
        return component;
    }

    @Override
    public final void setAnalyzers(PerformanceAnalyzer performanceAnalyzer, ComponentMetrics componentMetrics) {
        this.performanceAnalyzer = performanceAnalyzer;
        this.componentMetrics = componentMetrics;
    }

    @Override
    public final void setPrintStreamPool(PrintStreamPool sources) {
        this.printStreamPool = sources;
    }

    @Override
    public void setProgressListener(MultiTaskProgressListener listener) {
        this.progressListener = listener;
    }

    private final void resetProgress() {
        this.lastPercent = -1;
    }

    /**
     * Floors cur/total to a whole percent, e.g. cur 37 and total 120 give 30.83, sent as 30, and a
     * later 37.5 gives 31. A 30 that repeats is dropped. checkCanceled runs before the change
     * test, so cancellation is raised even when nothing is sent. With total 0 and a positive cur
     * the quotient is infinite and the cast yields Integer.MAX_VALUE.
     */
    public final void reportProgress(double cur, double total) throws TaskCanceledException {
        checkCanceled();
        int percent = (int) Math.floor(100 * (cur / total));
        if (percent != lastPercent) {
            progressListener.taskProgress(getName(), percent);
            lastPercent = percent;
        }
    }

    @Override
    public final void reportProgress(String workerName, double cur, double total) throws TaskCanceledException {
        checkCanceled();
        int percent = (int) Math.floor(100 * (cur / total));
        if (percent != lastPercent) {
            TaskInfo task = tasks.get(workerName);
            progressListener.taskProgress(task.getFullName(), percent);
            lastPercent = percent;
        }
    }

    /**
     * Registering with the group as well is what lets ComponentGroup.beginProcessing give the
     * TaskInfo its analyzers and print stream and announce it to the listener.
     */
    public final void registerTask(String workerName, TaskInfo info) {
        tasks.put(workerName, info);
        getComponent().addTaskInfo(info);
    }

    public final void addTask(String workerName, String description) {
        TaskInfo worker = new TaskInfo(this, workerName, description);
        registerTask(workerName, worker);
    }

    public final String describeTask(String name) {
        final TaskInfo worker = tasks.get(name);

        return LogMsg.create()
                .add("----------------------------------------------------------------------")
                .add("|")
                .add("|    " + worker.getFullName())
                .add("|    " + worker.getDescription())
                .add("|")
                .add("----------------------------------------------------------------------")
                .build();
    }

    /**
     * Resets the throttle so the sub-task's first report is sent even if it matches the previous
     * sub-task's last percent. Timing starts under the short name, and 0% is sent under the full
     * name.
     */
    public TaskInfo startTask(String taskName) {
        TaskInfo info = tasks.get(taskName);
        resetProgress();

        performanceAnalyzer.startTiming(info.getName());
        progressListener.taskProgress(info.getFullName(), 0);

        return info;
    }

    /**
     * endTiming takes no name, so startTask and endTask calls must pair up in order.
     */
    public void endTask(String taskName) {
        performanceAnalyzer.endTiming();

        TaskInfo info = tasks.get(taskName);
        progressListener.taskCompleted(info.getFullName());
    }

    @Override
    public void finish() {
        for (TaskInfo info : tasks.values()) {
            info.finish();
        }
    }

    @Override
    public void cleanup() {
        for (TaskInfo info : tasks.values()) {
            info.cleanup();
        }
        tasks.clear();
    }
}
