/*
 * Turns per-frame context evidence for one tracked target into IN and OUT context events through a
 * four-state machine whose entry and exit tests use different limits. generate binds the model
 * info and the point window and fixes the index layout, with window points first and model
 * contexts after them. beginAnalysis resolves or resets the shared CandidateSet, the analyze
 * callbacks accumulate enter, exit, stay and born-in evidence per index, and endAnalysis ranks the
 * marked indexes by combinedScore and runs evaluateState. The machine's state, current context and
 * saved candidate live in a SavedContextState stored on each target, while the pending list
 * collects the events that getContextEvents hands out. When a PrintStreamPool is set, each pass
 * also writes tab-separated score and state series per tag and context.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.derivative.event.context.ContextEvent;
import com.sellenia.positioning.system.AbstractPositioningStateAnalyzer;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ContextEventAnalyzer
   extends AbstractPositioningStateAnalyzer
   implements ReportingContextCreator
{
    /**
     * Logger named after the context-event package rather than this class; its debug level gates
     * the settings dump in the constructor and every logDebug call.
     */
    private static Logger logger = Logger.getLogger("com.sellenia.positioning.derivative.event.context");

    /**
     * Evidence container for the current pass, resolved lazily in beginAnalysis from stateProvider
     * and reused afterwards; it holds the four lookups, the marked indexes, the ranked topScores
     * and the pending event list.
     */
    private CandidateSet analysisState;
    /**
     * Set only by generate, so generate must run before the first beginAnalysis, which calls
     * resolveSource on it.
     */
    private ResolvingContextEventManager stateProvider;
    private ModelServiceInfo modelInfo;

    private PrintStreamPool outputPool;
    /**
     * Tag label used in output stream names; set by setDebugInfoTagMAC or, when output is enabled
     * and nothing set it, from the hash of the target id in endAnalysis.
     */
    private String tagMac;
    private String sanitizedMac;
    private MapPointSource contextWindow;
    /**
     * Number of valid indexes: window points first, then model contexts.
     */
    private int contextTotal;
    /**
     * Window points occupy indexes 0 to prevContextCount-1.
     */
    private int prevContextCount;
    /**
     * Id of window index 0; window index i has id baseContextId - i.
     */
    private long baseContextId;

    private TrackingLimits config;
    /**
     * Static, so shared by all instances: the earliest frame timestamp any analyzer has seen, used
     * by dumpState as the zero of its time axis, giving series for different tags one origin.
     */
    private static long minTimestamp = Long.MAX_VALUE;

    public ContextEventAnalyzer(TrackingLimits trackingLimits)
    {
        config = trackingLimits;

        // The limits are only dumped when debug logging is enabled.
        if (logger.isDebugEnabled())
            trackingLimits.logSettings(logger);
    }

    public void injectFactory(ObjectFactoryService objectFactoryService)
    {
        // NOP
    }

    @Override
    public void generate(ResolvingContextEventManager reportReferences,
                         ModelServiceInfo modelInfo,
                         MapPointSource trackingWindow)
    {
        this.stateProvider = reportReferences;
        this.modelInfo = modelInfo;
        this.contextWindow = trackingWindow;

        // Window size and version fix the index layout used by contextIndex and contextIdAt until
        // the next generate; for example 3 window points and 5 model contexts give contextTotal 8,
        // with model context 0 at index 3.
        prevContextCount = trackingWindow.size();
        baseContextId = trackingWindow.getVersion();
        contextTotal = modelInfo.getContextCount() + prevContextCount;
    }

    @Override
    public ContextState getState()
    {
        // Each call builds a fresh CandidateSet bound to this analyzer; the one used during
        // analysis is obtained through stateProvider.resolveSource in beginAnalysis.
        return new CandidateSet(stateProvider, this);
    }

    @Override
    public List getContextEvents()
    {
        // With no pass yet or no pending list, the immutable empty list is returned.
        if (analysisState == null || analysisState.pending == null)
            return Collections.EMPTY_LIST;
        else
        {
            long ts = -1;
            // Walks pending only to log any event older than its predecessor; the order is not
            // corrected, and the list returned is the pending list itself rather than a copy.
            for (Iterator it = analysisState.pending.iterator(); it.hasNext();)
            {
                ContextEvent event = (ContextEvent) it.next();

                long otherTs = event.getTimestamp();
                if (otherTs < ts)
                {
                    logger.error("Context event not in correct order. time:" + otherTs + " prev:" + ts);
                }

                ts = otherTs;
            }

            return analysisState.pending;
        }
    }

    @Override
    public long getAnalysisTimeWindow()
    {
        // Ten seconds in milliseconds; combinedScore and dumpState divide the stay and born-in
        // sums by it.
        return 10 * 1000;
    }

    @Override
    public void beginAnalysis(PositioningState target)
    {
        // Resolved once and then kept, so later passes reuse the same CandidateSet and only reset
        // it.
        if (analysisState == null)
        {
            analysisState = (CandidateSet) stateProvider.resolveSource(this);
        }

        analysisState.reset();
    }

    @Override
    public void endAnalysis(PositioningState target)
    {
        // An exhausted candidate set ends the pass without scoring or state changes; analysisState
        // must already exist, so beginAnalysis has to run first.
        if (analysisState.isExhausted())
            return;

        TargetObjectState tagState = ((TargetObjectState) target);
        // Stored on the target under "TagContextState" and created on first use, so each target
        // keeps its own machine state between passes.
        SavedContextState savedState = (SavedContextState) tagState.getAttribute("TagContextState");
        if (savedState == null)
        {
            savedState = new SavedContextState();
            tagState.setAttribute("TagContextState", savedState);
        }

        int contextIndex = savedState.getContextId();

        double currentContextScore = 0.0;
        // -1 means no saved candidate, which never matches a marked index.
        int savedContextIndex = -1;
        if (savedState.hasSavedContext())
        {
            savedContextIndex = savedState.getSavedContextIndex();
        }

        // fill top scores
        for (int i = 0; i < (analysisState.getMarkedCount()); i++)
        {
            int ctxIdx = analysisState.getMarked(i);
            double score = combinedScore(ctxIdx);

            analysisState.topScores.add(ctxIdx, score);

            if (ctxIdx == contextIndex)
                currentContextScore = score;

            if ((savedContextIndex >= 0) && (savedContextIndex == ctxIdx))
                savedState.setSavedContextScore(score);
        }

        long frameTimestamp = analysisState.getLastTime();
        // Updated before dumpState reads it, so the time index of this pass is never negative.
        minTimestamp = Math.min(minTimestamp, frameTimestamp);

        if (((Integer) analysisState.topScores.getItem(0)) == null)
        {
            logger.warn("No context available, logic error");
        }

        // The tag label must be set before evaluateState, whose logDebug calls build stream names
        // from it, and before dumpState, which calls replace on it.
        if (outputPool != null && this.tagMac == null)
        {
            setDebugInfoTagMAC(new Integer(tagState.getTargetObjectID().hashCode()).toString());
        }

        evaluateState(frameTimestamp, savedState, currentContextScore);

        if (outputPool != null)
        {
            dumpState(this.tagMac.replace(':', '_'), savedState);
        }
    }

    /**
     * Runs one transition on the ranked scores: the margin between the best and second-best
     * context decides entries, and the current context's own score decides exits. Codes 1, 2, 3
     * and 4 are the ones dumpState prints as OUT, IN, MAYBE IN and MAYBE OUT; any other value only
     * logs an error.
     */
    private void evaluateState(final long frameTimestamp,
                               final SavedContextState savedState,
                               final double currentContextScore)
    {
        // With nothing ranked there is no top index, so the state is left unchanged.
        if (analysisState.topScores.size() == 0)
            return;

        Integer topContextIndex = (Integer) analysisState.topScores.getItem(0);
        double topContextScore = analysisState.topScores.getScore(0);

        // A lone candidate is compared against 0.0, so its margin equals its own score.
        double secondContextScore = 0.0;
        if (analysisState.topScores.size() >= 2)
            secondContextScore = analysisState.topScores.getScore(1);

        int currentContextIndex = savedState.getContextId();
        short currentState = savedState.getState();

        if (logger.isDebugEnabled())
            logDebug(frameTimestamp, "eval start. prevIndex:" + currentContextIndex + " topIndex:" + topContextIndex + " topScore:" + topContextScore
                                     + " secondScore:" + secondContextScore);

        // From state 1 a margin above enterInLimit enters the top context at once, for example top
        // 0.9 and second 0.3 against a limit of 0.5; otherwise a top score above obsInStartLimit
        // only saves it as a candidate with this frame's time.
        if (currentState == 1)
        {
            if (logger.isDebugEnabled())
                logDebug(frameTimestamp, "STATE OUT");

            double absdiff = topContextScore - secondContextScore;
            if (absdiff > config.enterInLimit)
            {
                addContextEvent(createInEvent(frameTimestamp, topContextIndex, topContextScore, secondContextScore, currentContextIndex));
                savedState.setContextId(topContextIndex.intValue());
                savedState.setStateTwo();

                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state in. diff:" + absdiff + " top:" + topContextScore + " sec:" + secondContextScore);
            }
            else if (topContextScore > config.obsInStartLimit)
            {
                savedState.setContextId(topContextIndex.intValue());
                savedState.saveContext(topContextIndex.intValue(), frameTimestamp);

                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state maybe in. top:" + topContextScore);
            }
        }
        else if (currentState == 4)
        {
            if (logger.isDebugEnabled())
                logDebug(frameTimestamp, "STATE MAYBE OUT. " + savedState.describe());

            // A clear winner other than the saved context closes the saved context at its saved
            // timestamp and opens the winner at this frame, the out event first so pending stays
            // in time order.
            if ((topContextScore - secondContextScore > config.enterInLimit) &&
                    (savedState.getSavedContextIndex() != topContextIndex.intValue()))
            {
                long timestamp = savedState.getSavedContextTimestamp();
                int savedIndex = savedState.getSavedContextIndex();
                addContextEvent(createOutEvent(timestamp, savedIndex, topContextScore, secondContextScore, topContextIndex.intValue()));
                addContextEvent(createInEvent(frameTimestamp, topContextIndex, topContextScore, secondContextScore, savedIndex));

                savedState.setContextId(topContextIndex.intValue());
                savedState.setStateTwo();
                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state in. we are elsewhere");
            }
            else if (currentContextScore > config.obsOutEndLimit)
            {
                // The current context has recovered above obsOutEndLimit, so the machine returns
                // to state 2 without emitting any event.
                savedState.setStateTwo();

                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state in. curr:" + currentContextScore);
            }
            else
            {
                // A strong top score elsewhere confirms the exit; passing -2 as destination makes
                // the out event use the left context's own point, and the top context becomes the
                // next saved candidate.
                if (topContextScore > config.obsOutExitLimit)
                {
                    addContextEvent(createOutEvent(savedState.getSavedContextTimestamp(), savedState.getSavedContextIndex(), topContextScore,
                        secondContextScore, -2));
                    savedState.setContextId(-2);
                    savedState.saveContext(topContextIndex.intValue(), frameTimestamp);

                    if (logger.isDebugEnabled())
                        logDebug(frameTimestamp, "Next state maybe in. reason to believe that we are elsewhere");
                }
                else
                {
                    // Without a strong alternative each frame increments the step counter; once it
                    // exceeds obsOutStepsLimit the exit is reported and the machine returns to
                    // state 1 with context -2.
                    if (savedState.getStepCounter() > config.obsOutStepsLimit)
                    {
                        addContextEvent(createOutEvent(savedState.getSavedContextTimestamp(), savedState.getSavedContextIndex(), topContextScore,
                            secondContextScore, -2));
                        savedState.setContextId(-2);
                        savedState.setStateOne();

                        if (logger.isDebugEnabled())
                            logDebug(frameTimestamp, "Next state out. too many steps in lost");
                    }
                    else
                    {
                        savedState.incrementStepCounter();

                        if (logger.isDebugEnabled())
                            logDebug(frameTimestamp, "Inc maybe step counter");
                    }

                }
            }
        }
        else if (currentState == 2)
        {
            if (logger.isDebugEnabled())
                logDebug(frameTimestamp, "STATE IN");

            // The exit test measures how far the top context is ahead of the current one; when the
            // current context itself ranks first this is 0, which exceeds exitOutLimit only if
            // that limit is negative.
            double absdiff = topContextScore - currentContextScore;
            if (absdiff > config.exitOutLimit)
            {
                // Built before the context id is overwritten, because it must name the context
                // being left.
                ContextEventImpl event = createOutEvent(frameTimestamp, currentContextIndex, topContextScore, secondContextScore, topContextIndex
                    .intValue());
                savedState.setContextId(topContextIndex.intValue());
                savedState.setStateOne();
                addContextEvent(event);

                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state out. diff:" + absdiff + " top:" + topContextScore + " curr:" + currentContextScore);

                {
                    // Repeats the state-1 entry test in the same frame, so a clear winner yields
                    // an out and an in event together, both stamped with frameTimestamp.
                    double diff = topContextScore - secondContextScore;
                    if (diff > config.enterInLimit)
                    {
                        addContextEvent(createInEvent(frameTimestamp, topContextIndex, topContextScore, secondContextScore, currentContextIndex));
                        savedState.setContextId(topContextIndex.intValue());
                        savedState.setStateTwo();
                        if (logger.isDebugEnabled())
                            logDebug(frameTimestamp, "Next state in. diff:" + diff + " top:" + topContextScore + " sec:" + secondContextScore);
                    }
                    else if (topContextScore > config.obsInStartLimit)
                    {
                        savedState.setContextId(topContextIndex.intValue());
                        savedState.saveContext(topContextIndex.intValue(), frameTimestamp);
                        if (logger.isDebugEnabled())
                            logDebug(frameTimestamp, "Next state maybe in. top:" + topContextScore);
                    }
                }
            }
            else if (currentContextScore < config.obsOutStartLimit)
            {
                // A weak current score with no rival far enough ahead records the current context
                // and frame time through saveContextSecondary without emitting anything.
                savedState.saveContextSecondary(currentContextIndex, frameTimestamp);

                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state maybe out. curr:" + currentContextScore);
            }
        }
        else if (currentState == 3)
        {
            if (logger.isDebugEnabled())
                logDebug(frameTimestamp, "STATE MAYBE IN. " + savedState.describe());

            // Read before saveContext may replace the candidate, so the debug lines report the
            // earlier saved index.
            int savedContextIndex = savedState.getSavedContextIndex();
            double currentScoreForSaved = savedState.getSavedContextScore();

            // A top score below obsInEndLimit drops the candidate without an event and returns to
            // state 1.
            if (topContextScore < config.obsInEndLimit)
            {
                savedState.setContextId(-2);
                savedState.setStateOne();

                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state out. topContextIndex:" + topContextIndex + " savedIndex:" + savedContextIndex
                                             + " currentScoreForSaved:" + currentScoreForSaved);
            }
            else
            {
                // A different leader replaces the saved candidate, stamped with this frame's time.
                if (topContextIndex.intValue() != savedContextIndex)
                {
                    savedState.saveContext(topContextIndex.intValue(), frameTimestamp);

                    if (logger.isDebugEnabled())
                        logDebug(frameTimestamp, "Next state out. topContextIndex:" + topContextIndex + " savedIndex:" + savedContextIndex
                                                 + " currentScoreForSaved:" + currentScoreForSaved);
                }

                long timeDiff = frameTimestamp - savedState.getSavedContextTimestamp();
                // combinedWeight falls from 1 as steps and elapsed time grow, lowering the margin
                // needed to confirm; for example with weightStepsDivisor 8, two steps give
                // exp(-0.5) ≈ 0.61, so an enterInLimit of 0.5 drops to about 0.30 unless the time
                // weight is smaller still.
                double wgt = combinedWeight(savedState.getStepCounter(), timeDiff);

                if (logger.isDebugEnabled())
                    logDebug(frameTimestamp, "Next state out. topContextIndex:" + topContextIndex + " savedIndex:" + savedContextIndex
                                             + " currentScoreForSaved:" + currentScoreForSaved);

                if (topContextScore - secondContextScore > (config.enterInLimit * wgt))
                {
                    // The confirmed IN event is back-dated to the saved candidate's timestamp.
                    ContextEventImpl event = createInEvent(savedState.getSavedContextTimestamp(), topContextIndex, topContextScore,
                        secondContextScore, currentContextIndex);
                    addContextEvent(event);

                    savedState.setContextId(topContextIndex.intValue());
                    savedState.setStateTwo();

                    if (logger.isDebugEnabled())
                        logDebug(frameTimestamp, "Next state in. currentScoreForSaved:" + currentScoreForSaved + " secondContextScore:"
                                                 + secondContextScore);
                }
                else
                {
                    // Otherwise the wait is counted, which lowers the weight on the next frame.
                    savedState.incrementStepCounter();
                }
            }
        }
        else
        {
            logger.error("Unspecified state. exiting...");
        }
    }

    /**
     * Appends to the pass's pending list returned by getContextEvents; callers add in time order,
     * since that method only reports disorder.
     */
    private void addContextEvent(ContextEventImpl event)
    {
        analysisState.pending.add(event);

        if (logger.isDebugEnabled())
            logDebug(event.getTimestamp(), "New context event:" + event.toString());
    }

    /**
     * Builds a type-1 event for the entered context: with a known previous index the position
     * comes from findPoint on both ids, otherwise from the entered context's own point, and a
     * negative id leaves it null. The score is scoreOf the top score, and both raw scores are
     * attached.
     */
    private ContextEventImpl createInEvent(long frameTimestamp,
                                           final Integer topContextIndex,
                                           double topContextScore,
                                           double secondContextScore,
                                           int currentContextIndex)
    {
        long contextId = contextIdAt(topContextIndex.intValue());
        MapPoint position = null;
        if (contextId >= 0)
        {
            if (currentContextIndex >= 0)
            {
                long currentContextId = contextIdAt(currentContextIndex);
                position = contextWindow.findPoint(contextId, currentContextId);
            }
            else
            {
                position = contextWindow.getPoint(contextId);
            }
        }

        double score = scoreOf(topContextScore, secondContextScore, false);

        ContextEventImpl event = new ContextEventImpl(1, frameTimestamp, score, clampContextId(contextId), position);
        event.setScores(topContextScore, secondContextScore);

        return event;
    }

    /**
     * Any negative id is reported as -1.
     */
    private long clampContextId(long contextId)
    {
        if (contextId < 0)
            return -1;
        else
            return contextId;
    }

    /**
     * Type-2 counterpart for the context being left; the position uses findNearestPoint toward the
     * destination when its index is non-negative. Unlike createInEvent, no raw scores are
     * attached.
     */
    private ContextEventImpl createOutEvent(long frameTimestamp,
                                            final Integer currentContextIndex,
                                            double topContextScore,
                                            double secondContextScore,
                                            int topContextIndex)
    {
        long contextId = contextIdAt(currentContextIndex.intValue());
        MapPoint position = null;
        if (contextId >= 0)
        {
            if (topContextIndex >= 0)
            {
                long topContextId = contextIdAt(topContextIndex);
                position = contextWindow.findNearestPoint(contextId, topContextId);
            }
            else
            {
                position = contextWindow.getPoint(contextId);
            }
        }

        double score = scoreOf(topContextScore, secondContextScore, true);
        return new ContextEventImpl(2, frameTimestamp, score, clampContextId(contextId), position);
    }

    /**
     * Maps the top score to a percentage by clamping it to [0, 1]: 0.73 gives 73, 1.4 gives 100,
     * -0.2 gives 0. The result depends only on topContextScore.
     */
    private double scoreOf(double topContextScore,
                           double secondContextScore,
                           boolean exiting)
    {
        double diff = topContextScore;

        diff = Math.max(Math.min(diff, 1.0), 0.0);

        return 100 * diff;
    }

    /**
     * Combines the four lookups filled by the analyze callbacks: enter strength plus the born-in
     * and stay sums scaled by the 10-second window, minus exit strength, with NaN counting as 0.
     * Example: born 5000, enter 0.4, stay 2000, exit 0.1 give 0.5 + 0.4 + 0.2 - 0.1 = 1.0.
     */
    private double combinedScore(int ctxIdx)
    {
        double meanLevel = analysisState.meanLookup.lookupValue(ctxIdx);
        double rmsSpread = analysisState.varianceLookup.lookupValue(ctxIdx);
        double timeSpread = analysisState.minLookup.lookupValue(ctxIdx);
        double timeCount = analysisState.maxLookup.lookupValue(ctxIdx);

        timeSpread = (timeSpread / getAnalysisTimeWindow());
        timeCount = (timeCount / getAnalysisTimeWindow());
        if (Double.isNaN(meanLevel))
            meanLevel = 0.0;
        if (Double.isNaN(rmsSpread))
            rmsSpread = 0.0;
        if (Double.isNaN(timeSpread))
            timeSpread = 0.0;
        if (Double.isNaN(timeCount))
            timeCount = 0.0;

        return (timeCount + meanLevel + timeSpread) - rmsSpread;
    }

    @Override
    public void analyzeContextEnter(long contextId,
                                    long pointTime,
                                    double pointStrength)
    {
        // Each callback maps the id to an index, folds the value into its lookup and marks the
        // index with the event time so endAnalysis scores it.
        int ctxIndex = contextIndex(contextId);

        analysisState.meanLookup.updateValue(ctxIndex, pointStrength);
        analysisState.mark(ctxIndex, pointTime);
    }

    @Override
    public void analyzeContextExit(long contextId,
                                   long pointTime,
                                   double pointStrength)
    {
        int ctxIndex = contextIndex(contextId);

        // Exit strength goes to varianceLookup, which combinedScore subtracts.
        analysisState.varianceLookup.updateValue(ctxIndex, pointStrength);
        analysisState.mark(ctxIndex, pointTime);

    }

    @Override
    public void analyzeContextStay(long contextId,
                                   long startTime,
                                   long endTime,
                                   double pointStrength)
    {
        // Stay evidence is strength times duration in milliseconds: 0.5 over 4000 ms gives 2000,
        // which combinedScore turns into 0.2; the mark uses endTime.
        double stayPeriod = pointStrength * (endTime - startTime);
        int ctxIndex = contextIndex(contextId);

        analysisState.minLookup.updateValue(ctxIndex, stayPeriod);
        analysisState.mark(ctxIndex, endTime);
    }

    @Override
    public void analyzeBornInContext(long contextId,
                                     long pointTime,
                                     double pointStrength)
    {
        // Born-in strength is scaled by weightBornInContext before storage; combinedScore later
        // divides it by the window length.
        double weightedBirth = pointStrength * config.weightBornInContext;
        int ctxIndex = contextIndex(contextId);

        analysisState.maxLookup.updateValue(ctxIndex, weightedBirth);
        analysisState.mark(ctxIndex, pointTime);
    }

    /**
     * Inverse of contextIdAt. Negative ids are window points at index baseContextId - id; with
     * baseContextId -10, id -11 maps to index 1. Non-negative ids are model contexts placed after
     * the window points. Out-of-range results are only logged and still returned, and without
     * modelInfo a non-negative id gives -1.
     */
    private int contextIndex(long contextId)
    {
        int contextIndex = -1;
        if (contextId < 0)
        {
            contextIndex = (int) (baseContextId - contextId);
        }
        else
        {
            if (modelInfo != null)
                contextIndex = modelInfo.getContextIndex(contextId) + prevContextCount;
        }

        if (contextIndex < 0 || contextIndex >= contextTotal)
            logger.warn("Could not find index for contextId:" + contextId);

        return contextIndex;
    }

    private long contextIdAt(int index)
    {
        // Indexes 0 to prevContextCount-1 give window ids; any other index, negative ones
        // included, goes to the model after subtracting prevContextCount, or gives -1 without
        // model info.
        if (index >= 0 && index < prevContextCount)
        {
            return baseContextId - index;
        }
        else
        {
            if (modelInfo != null)
                    return modelInfo.getNthContextId(index - prevContextCount);
            else
                return -1;
        }
    }

    public int getContextTotal()
    {
        return this.contextTotal;
    }

    /**
     * A non-null pool switches on both the per-pass dumps and the stream copy of debug messages.
     */
    @Override
    public void setPrintStreamPool(PrintStreamPool outputPool)
    {
        this.outputPool = outputPool;
    }

    /**
     * One formatter shared by all instances.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Writes one line per pass to each series: for every marked context its combined, enter, born,
     * exit and stay values, then the ranked list and the machine's result. Stream names join the
     * sanitized tag, the context id with negatives shown as -1, and the context name.
     */
    private void dumpState(String tagMac, SavedContextState savedState)
    {
        if (outputPool == null)
            return;

        long frameTimestamp = analysisState.getLastTime();
        String formattedTime = timeFormat.format(new Date(frameTimestamp));

        long timeIdx = frameTimestamp;
        // Seconds since the shared minTimestamp: a frame at 125000 with origin 100000 gives 25.
        timeIdx = (timeIdx - minTimestamp) / 1000;

        for (int i = 0; i < (analysisState.getMarkedCount()); i++)
        {
            int ctxIdx = analysisState.getMarked(i);
            double score = combinedScore(ctxIdx);
            long contextId = contextIdAt(ctxIdx);

            String contextName = "NA";
            if (modelInfo != null && contextId >= 0)
                contextName = modelInfo.getContextName(contextId);

            if (contextId < 0)
                contextId = -1;

            PrintStream os = outputPool.getOutput("particle_zone2_bo+en+st-ex_" + tagMac + "_" + contextId + "_" + contextName);
            os.print(timeIdx);
            os.print("\t");
            os.println(score);

            {
                double meanLevel = analysisState.meanLookup.lookupValue(ctxIdx);
                if (Double.isNaN(meanLevel))
                    meanLevel = 0.0;

                os = outputPool.getOutput("particle_zone2_enter_" + tagMac + "_" + contextId + "_" + contextName);
                os.print(timeIdx);
                os.print("\t");
                os.println(meanLevel);
            }
            {
                double birthPeriod = analysisState.maxLookup.lookupValue(ctxIdx);
                if (Double.isNaN(birthPeriod))
                    birthPeriod = 0.0;

                os = outputPool.getOutput("particle_zone2_born_" + tagMac + "_" + contextId + "_" + contextName);
                os.print(timeIdx);
                os.print("\t");
                os.println(birthPeriod);
            }
            {
                double rmsSpread = analysisState.varianceLookup.lookupValue(ctxIdx);
                if (Double.isNaN(rmsSpread))
                    rmsSpread = 0.0;
                os = outputPool.getOutput("particle_zone2_exit_" + tagMac + "_" + contextId + "_" + contextName);
                os.print(timeIdx);
                os.print("\t");
                os.println(rmsSpread);
            }
            {
                double timeSpread = analysisState.minLookup.lookupValue(ctxIdx);

                // Stay is scaled by the window before its NaN check, matching combinedScore.
                timeSpread = (timeSpread / getAnalysisTimeWindow());
                if (Double.isNaN(timeSpread))
                    timeSpread = 0.0;
                os = outputPool.getOutput("particle_zone2_stay_" + tagMac + "_" + contextId + "_" + contextName);
                os.print(timeIdx);
                os.print("\t");
                os.println(timeSpread);
            }
        }

        {
            // Ranked entries are written until the first empty slot, each as id, name and score.
            PrintStream os = outputPool.getOutput("particle_zone2_top_" + tagMac);
            os.print(formattedTime);
            os.print("\t");
            os.print(timeIdx);
            os.print("\t");

            for (int i = 0; i < analysisState.topScores.size(); i++)
            {
                Integer ctxIndx = ((Integer) analysisState.topScores.getItem(i));
                if (ctxIndx == null)
                    break;

                long contextId = contextIdAt(ctxIndx.intValue());

                double score = analysisState.topScores.getScore(i);

                String contextName = "NA";
                if (modelInfo != null && contextId >= 0)
                    contextName = modelInfo.getContextName(contextId);

                os.print(contextId);
                os.print("\t");
                os.print(contextName);
                os.print("\t");
                os.print(score);
                os.print("\t");
            }
            os.println();
        }

        {
            // Result line: state name, current context, saved context, then savedState.describe().
            PrintStream os = outputPool.getOutput("particle_zone2_result_" + tagMac);
            os.print(timeIdx);
            os.print("\t");
            switch (savedState.getState())
            {
            case 2:
                os.print("IN");
                break;
            case 3:
                os.print("MAYBE IN");
                break;
            case 4:
                os.print("MAYBE OUT");
                break;
            case 1:
                os.print("OUT");
                break;
            }

            os.print("\t");

            {
                // A negative index, such as -2, stays id -1 with name NA.
                int contextIndx = savedState.getContextId();
                long contextId = -1;
                if (contextIndx >= 0)
                    contextId = contextIdAt(contextIndx);

                String contextName = "NA";
                if (modelInfo != null && contextId >= 0)
                    contextName = modelInfo.getContextName(contextId);

                os.print(contextId);
                os.print("\t");
                os.print(contextName);
                os.print("\t");
            }

            {
                int contextIndx = savedState.getSavedContextIndex();
                long contextId = -1;
                if (contextIndx >= 0)
                    contextId = contextIdAt(contextIndx);

                String contextName = "NA";
                if (modelInfo != null && contextId >= 0)
                    contextName = modelInfo.getContextName(contextId);

                os.print(contextId);
                os.print("\t");
                os.print(contextName);
                os.print("\t");
            }

            os.println(savedState.describe());
        }
    }

    private void logDebug(long frameTimestamp, String msg)
    {
        // Every call site checks isDebugEnabled first, so the stream copy below appears only with
        // debug logging on.
        logger.debug(msg);

        if (outputPool != null)
        {
            // The stream copy carries both the raw and the formatted frame time.
            PrintStream os = outputPool.getOutput("debug_context_state_machine_" + sanitizedMac);

            String formattedTime = timeFormat.format(new Date(frameTimestamp));
            os.print(frameTimestamp);
            os.print("\t");
            os.print(formattedTime);
            os.print("\t");
            os.print(msg);
            os.println();
        }
    }

    @Override
    public void setDebugInfoTagMAC(String mac)
    {
        this.tagMac = mac;
        this.sanitizedMac = tagMac.replace(':', '_');
    }

    /**
     * Gaussian fall-off in the step count, exp(-n²/weightStepsDivisor); a negative count gives 1.
     */
    private double indexWeight(int stepCount)
    {
        if (stepCount < 0)
        {
            return 1.0;
        }
        else
        {
            return Math.exp(-(Math.pow(stepCount, 2) / config.weightStepsDivisor));
        }
    }

    /**
     * Same fall-off over elapsed seconds with weightTimeDivisor: 3000 ms with divisor 18 gives
     * exp(-0.5); a negative difference gives 1.
     */
    private double timeWeight(long timeDiff)
    {
        if (timeDiff < 0)
        {
            return 1.0;
        }
        else
        {
            return Math.exp(-(Math.pow(timeDiff / 1000.0, 2) / config.weightTimeDivisor));
        }
    }

    /**
     * The smaller weight wins, so either many steps or a long wait alone relaxes the entry margin.
     */
    private double combinedWeight(int stepCount,
                                  long timeDiff)
    {
        return Math.min(indexWeight(stepCount), timeWeight(timeDiff));
    }

}
