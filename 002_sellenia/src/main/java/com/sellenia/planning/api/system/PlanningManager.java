package com.sellenia.planning.api.system;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.AutoplannerModuleInitializer;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.PlanSummary;
import com.sellenia.planning.api.environment.EnvironmentManager;
import com.sellenia.planning.api.environment.TargetEnvironmentBuilder;
import com.sellenia.planning.api.environment.TargetEnvironmentRequirements;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.planning.api.util.AbortedOperationException;
import com.sellenia.planning.api.util.PlanningPerformanceAnalyzer;
import com.sellenia.planning.api.util.PlanningPerformanceStatistics;
import com.sellenia.progress.MultiTaskManager;
import com.sellenia.util.text.MultiDirPrintStreamPool;

import java.util.Optional;

/**
 * Runs planning: configure with the environment, requirements and algorithm; register the
 * progress tasks; initialize with the input plan and modules; calculate; read the current plan.
 */
public interface PlanningManager {

    /**
     * The progress tasks a manager registered, handed back through {@link PlanningManager#setProgress}.
     */
    interface ProgressWorkspace {
    }

    boolean configure(EnvironmentManager environmentManager, RequirementsManager requirementsManager,
            String algorithmName);

    boolean configure(EnvironmentManager environmentManager, RequirementsManager requirementsManager,
            String algorithmName, Optional<String> property);

    ProgressWorkspace registerTasks(MultiTaskManager multiTasks, int floorCount);

    void setProgress(ProgressWorkspace workspace);

    void setDebug(MultiDirPrintStreamPool debugPool);

    void setComponentMetrics(Optional<ComponentMetrics> metrics);

    void initialize(DeploymentPlan plan, AutoplannerRequiredModules internalConfig,
            PlanningPerformanceAnalyzer performance);

    PlanSummary calculate() throws AbortedOperationException, PlanningException;

    DeploymentPlan getCurrentPlan();

    void abort();

    void cleanup();

    PlanningPerformanceAnalyzer createPlanningPerformanceAnalyzer();

    PlanningPerformanceStatistics analyze(PlanningPerformanceAnalyzer analyzer);

    TargetEnvironmentRequirements getTargetEnvironmentRequirements();

    TargetEnvironmentBuilder createTargetEnvironmentBuilder();

    AutoplannerModuleInitializer createModuleInitializer();

    EnvironmentManager getEnvironmentManager();

    RequirementsManager getRequirementsManager();
}
