/*
 * Coordinates named ComponentTasks and the TaskInfo sub-tasks they register. Cancellation sets a
 * shared flag and forwards it to every task. beginProcessing clears that flag, hands analyzers and
 * per-task debug print streams to each task and sub-task, and announces them all to the single
 * progress listener. startTask records the current task name, which finishTask later reads, so
 * only one task runs at a time. Lookups of unknown task names raise ProgrammingError.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.log.LogMsg;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.CancelableMultiTaskComponent;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.util.text.MultiDirPrintStreamPool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ComponentGroup implements CancelableMultiTaskComponent {

    private final Map<String, ComponentTask> tasksByName = new HashMap<String, ComponentTask>();
    private final Map<String, TaskInfo> infoByName = new HashMap<String, TaskInfo>();

    private final AtomicBoolean canceled = new AtomicBoolean(false);
    protected PerformanceAnalyzer performanceAnalyzer = PerformanceAnalyzer.NONE;
    protected ComponentMetrics componentMetrics = ComponentMetrics.NONE;
    protected MultiDirPrintStreamPool printStreamPool = null;
    protected boolean debug;
    /**
     * Holds a single listener: addProgressListener replaces it, and removeProgressListener ignores
     * its argument and restores the no-op listener.
     */
    private MultiTaskProgressListener progressListener = MultiTaskProgressListener.NO_LISTENER;
    private String currentTask;
    /**
     * When set, announcements show each task's real description; otherwise they show a random
     * status message.
     */
    private boolean automaticTest = false;

    public ComponentGroup() {
    }

    /**
     * The flag set here is cleared again by the next beginProcessing, so a canceled group can run
     * again.
     */
    public void cancel() {
        canceled.set(true);
        for (ComponentTask task : tasksByName.values()) {
            task.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled.get();
    }

    public final void addProgressListener(MultiTaskProgressListener listener) {
        this.progressListener = listener;
    }

    public final void removeProgressListener(MultiTaskProgressListener listener) {
        this.progressListener = MultiTaskProgressListener.NO_LISTENER;
    }

    public final void setComponentAnalyzers(PerformanceAnalyzer performanceAnalyzer, ComponentMetrics componentMetrics) {
        this.performanceAnalyzer = performanceAnalyzer;
        this.componentMetrics = componentMetrics;
    }

    /**
     * The pool is kept only when its directory exists. Otherwise the earlier pool, possibly null,
     * stays, and tasks get null streams.
     */
    public void setDebug(MultiDirPrintStreamPool dir, boolean debug) {
        this.debug = debug;
        if (dir.getDir().exists()) {
            this.printStreamPool = dir;
        }
    }

    public void addTask(String name, ComponentTask task) {
        tasksByName.put(name, task);
    }

    /**
     * Keyed by full name, so two owners may each have a sub-task with the same short name.
     */
    public void addTaskInfo(TaskInfo info) {
        infoByName.put(info.getFullName(), info);
    }

    /*
     * Hands analyzers and debug print streams to all tasks and sub-tasks,
     * then announces them to the progress listener.
     */
    protected void beginProcessing() {
        canceled.set(false);
        for (ComponentTask task : tasksByName.values()) {
            task.setAnalyzers(performanceAnalyzer, componentMetrics);
            // A task's streams come from a pool named after the task. A sub-task's path nests
            // under its owner, e.g. owner "Walls" and task "merge" give "Walls/merge" where the
            // separator is "/".
            task.setPrintStreamPool(debug && printStreamPool != null ? printStreamPool.getPool(task.getName()) : null);
        }
        for (TaskInfo info : infoByName.values()) {
            info.setAnalyzers(performanceAnalyzer, componentMetrics);
            info.setPrintStreamPool(debug && printStreamPool != null ? printStreamPool.getPool(info.getOwner().getName() + File.separator + info.getTaskName()) : null);
        }
        announceTasks();
    }

    /**
     * Tasks get the listener only here, so a listener set after beginProcessing reaches them only
     * on the next run. Every announcement declares a total of 1.
     */
    private void announceTasks() {
        for (ComponentTask task : tasksByName.values()) {
            task.setProgressListener(progressListener);

            String description = this.automaticTest ? task.getDescription() : StatusMessages.getInstance().getRandomMessage();
            progressListener.taskStarted(task.getName(), description, 1);
        }

        for (Map.Entry<String, TaskInfo> infoEntry : infoByName.entrySet()) {
            TaskInfo info = infoEntry.getValue();
            String description = this.automaticTest ? info.getDescription() : StatusMessages.getInstance().getRandomMessage();
            progressListener.taskStarted(info.getFullName(), description, 1);
        }
    }

    /**
     * Starts timing and sends 0% under the task's own name; finishTask must follow before another
     * startTask, since only one name is remembered.
     */
    public final ComponentTask startTask(String taskName) {
        currentTask = taskName;
        ComponentTask task = getTask(taskName);

        performanceAnalyzer.startTiming(task.getName());
        progressListener.taskProgress(task.getName(), 0);
        return task;
    }

    /**
     * taskCompleted is sent before endTiming, so the finish work is timed as part of the task.
     * startTask must have run first, or the lookup of currentTask raises ProgrammingError.
     */
    public final void finishTask() {
        ComponentTask task = getTask(currentTask);
        task.finish();
        progressListener.taskCompleted(task.getName());
        performanceAnalyzer.endTiming();
    }

    public final String describeTask(String name) {
        final ComponentTask worker = getTask(name);

        return LogMsg.create()
                .add("----------------------------------------------------------------------")
                .add("|")
                .add("|    " + worker.getName())
                .add("|    " + worker.getDescription())
                .add("|")
                .add("----------------------------------------------------------------------")
                .build();
    }

    /**
     * Uses containsKey so that a missing name raises ProgrammingError carrying the name.
     */
    private ComponentTask getTask(String name) {
        if (tasksByName.containsKey(name)) {
            return tasksByName.get(name);
        }
        throw new ProgrammingError("Requested missing component name:" + name);
    }

    /**
     * Each task's own cleanup runs first. AbstractComponentTask cleans and drops its TaskInfos
     * there. The task map is then emptied while infoByName keeps its entries.
     */
    public void cleanup() {
        for (ComponentTask task : tasksByName.values()) {
            task.cleanup();
        }
        tasksByName.clear();
    }

    public void setAutomaticTestEnabled() {
        this.automaticTest = true;
    }

}
