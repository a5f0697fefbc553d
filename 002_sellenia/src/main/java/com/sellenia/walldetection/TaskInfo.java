/*
 * Describes one sub-task of a ComponentTask: its short name, description, and the analyzers and
 * print stream pool the group injects. Progress reports go through the owner, so throttling and
 * cancel checks happen in one place. finish and cleanup are empty hooks for subclasses.
 */
package com.sellenia.walldetection;

import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.text.PrintStreamPool;

public class TaskInfo {
    private ComponentTask owner;
    private String taskName;
    private String description;
    /**
     * The three injected fields stay null until ComponentGroup.beginProcessing sets them. Subclass
     * code that runs earlier sees null.
     */
    protected PrintStreamPool printStreamPool;
    protected PerformanceAnalyzer performanceAnalyzer;
    protected ComponentMetrics componentMetrics;

    public TaskInfo(ComponentTask owner, String taskName, String description) {
        this.owner = owner;
        this.taskName = taskName;
        this.description = description;
    }

    public final void setPrintStreamPool(PrintStreamPool sources) {
        this.printStreamPool = sources;
    }

    public final void setAnalyzers(PerformanceAnalyzer performanceAnalyzer, ComponentMetrics componentMetrics) {
        this.performanceAnalyzer = performanceAnalyzer;
        this.componentMetrics = componentMetrics;
    }

    public ComponentTask getOwner() {
        return owner;
    }
    
    public String getTaskName() {
    	return taskName;
    }

    /**
     * Joins owner and task names with a dot, e.g. owner "Walls" and task "merge" give
     * "Walls.merge". The group and the listener use this as the key.
     */
    public String getFullName() {
        return owner.getName() + "." + taskName;
    }

    public String getName() {
        return getTaskName();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Reports under the short task name, which the owner maps back to this TaskInfo to send
     * progress under the full name.
     */
    protected void reportProgress(double cur, double total) throws TaskCanceledException {
        this.owner.reportProgress(getTaskName(), cur, total);
    }

    public void cleanup() {
        // nop
    }

    public void finish() {
        // nop
    }
}
