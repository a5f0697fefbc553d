/*
 * Runs the last wall stage as two registered subtasks in a fixed order: the fragment cleaner
 * first, then the fragment merger. configure only stores its arguments, so it must be called
 * before process. process passes the stored values to each step's configure, then runs that step
 * on the same workspace.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;

/**
 * In this step we remove now extra segments and merge new lines.
 *
 */
public class WallFinisherImpl extends AbstractComponentTask implements WallFinisher
{

    /**
     * Subtasks are registered by name here, and process starts them by these same names, so the
     * strings must match.
     */
    public WallFinisherImpl(ComponentGroup group) {
        super(group);
        registerTask("WallFragmentCleaner", new WallFragmentCleaner(this,
                                                                    "WallFragmentCleaner",
                                                                    "Cleaning wall fragments"));
        registerTask("WallFragmentMerger", new WallFragmentMerger(this,
                                                                  "WallFragmentMerger",
                                                                  "Merging wall fragments"));
    }

    @Override
    public String getName() {
        return "WallFinisher";
    }

    @Override
    public String getDescription() {
        return "Finalizing the result by removing extra segments and merging";
    }

    /**
     * Holds the nameCounter argument, which is passed on to the merger.
     */
    private SequenceCounter wallModel;
    private double          deadEndLengthM;
    private double          mergeToleranceM;
    private double          angleToleranceDegrees;

    @Override
    public void configure(SequenceCounter nameCounter,
                          double scalePixelsPerMeter,
                          double shortestAllowedDeadEndWallFragmentM,
                          double mergeAngleToleranceDegrees) {
        wallModel = nameCounter;
        // mergeToleranceM holds the scalePixelsPerMeter argument, and that stored value is what
        // the cleaner and the merger receive.
        mergeToleranceM = scalePixelsPerMeter;
        deadEndLengthM = shortestAllowedDeadEndWallFragmentM;
        angleToleranceDegrees = mergeAngleToleranceDegrees;
        WallDetectorLogger.getDebugLogger().debug("shortestAllowedDeadEndWallFragmentM:" + shortestAllowedDeadEndWallFragmentM);
    }

    @Override
    public void process(EdgeWallDetectorWorkspace drawToImage) throws TaskCanceledException {
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("WallFinisher.process start");
        }

        WallDetectorLogger.getComponentLogger().debug(describeTask("WallFragmentCleaner"));
        // The cast relies on the object registered under this name in the constructor. startTask
        // and endTask bracket each step, and cleaning finishes before merging starts, so the
        // merger works only on walls the cleaner kept.
        WallFragmentCleanerStep cleaner = (WallFragmentCleanerStep)super.startTask("WallFragmentCleaner");
        // Arguments are positional here: deadEndLengthM, mergeToleranceM and angleToleranceDegrees
        // fill the cleaner's shortestAllowedDeadEndWallFragmentM, mergeToleranceM and
        // scalePixelsPerMeter parameters.
        cleaner.configure(deadEndLengthM, mergeToleranceM, angleToleranceDegrees);
        cleaner.process(drawToImage);
        super.endTask("WallFragmentCleaner");
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Cleaning done");
        }

        WallDetectorLogger.getComponentLogger().debug(describeTask("WallFragmentMerger"));
        WallFragmentMergerStep merger = (WallFragmentMergerStep)super.startTask("WallFragmentMerger");
        merger.configure(wallModel, mergeToleranceM);
        merger.process(drawToImage);
        super.endTask("WallFragmentMerger");

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("WallFinisher.process end");
        }
    }
}
