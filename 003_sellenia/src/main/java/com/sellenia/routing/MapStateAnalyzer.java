/*
 * Collects per-map scores from enter, exit, stay and born-in callbacks into a TopologyScores
 * object, and turns them into map enter and exit events once per analysis window. setup must run
 * first. beginAnalysis then creates the collector once through the analyzer factory and resets it
 * for each window, and the analyze callbacks fill it. endAnalysis scores each marked map, ranks
 * the scores, and runs a four-mode state machine. The machine's mode, current map and candidate
 * map persist across windows in a SavedMapState stored on the target's state. Events are appended
 * to the collector's entries list, which getMapEvents returns. When a print stream pool is set,
 * every window also writes tab-separated debug files.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.derivative.event.context.MapEvent;
import com.sellenia.positioning.system.AbstractPositioningStateAnalyzer;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Determine current map state from collected statistics, and create map events
 * when enough evidence has been seen that an object exited or entered a map.
 * 
 * The class is using a state machine for returning map events. States are OUT, IN, MAYBE IN and MAYBE OUT.
 * These states are translated to EXIT and ENTER when map events are emitted.
 */
public class MapStateAnalyzer extends AbstractPositioningStateAnalyzer implements MapEventHandler
{
    private static Logger LOG = Logger.getLogger("com.sellenia.positioning.derivative.event.map");

    /** Statistics of current map state, collected from map events within current time window */
	private TopologyScores mapState;

	private StateAnalyzerFactory	   analyzerFactory;
	private ModelServiceInfo 			  modelServiceInfo;

	/** Where to output debugging information */
	private PrintStreamPool			  printStreamPool;

	/** Debug tag for the tracked object */
	private String		    		 debugTag;

	/** Debug tag with ':' replaced by '_', used in debug file names */
	private String						   debugFileTag;

	/** Source given in setup, only stored here */
	private MapPointSource updateListener;

	/** The number of maps at this location */
	private int							 mapCount;

	/** Various configurable parameters to control ENTER and EXIT event creation */
	private EvidenceLimits				    config;

	/**
	 * The limits object is kept for the analyzer's lifetime and is only logged here, when debug
	 * logging is on.
	 */
	public MapStateAnalyzer(EvidenceLimits config)
	{
		this.config               = config;

		if (LOG.isDebugEnabled())
		{
			config.logLimits(LOG);
		}
	}

    public void setObjectFactory(ObjectFactoryService objectFactory)
    {
    }

    /**
     * The map count is read once here, so later changes in the model service are not reflected in
     * getMapCount.
     */
    @Override
    public void setup(StateAnalyzerFactory analyzerFactory, ModelServiceInfo modelServiceInfo, MapPointSource ml)
    {
		this.analyzerFactory					  = analyzerFactory;
		this.modelServiceInfo                     = modelServiceInfo;
		this.updateListener						  = ml;

		this.mapCount                             = modelServiceInfo.getMapCount();
    }

    /**
     * Each call returns a fresh TopologyScores bound to this analyzer; it is separate from the
     * mapState that beginAnalysis creates.
     */
    @Override
    public ContextMarker getEventSource()
	{
		return new TopologyScores(this);
	}

    /**
     * Returns the live entries list itself rather than a copy; out-of-order timestamps are only
     * logged, and the list is returned unchanged.
     */
    @Override
    public List getMapEvents()
	{
		if ((mapState == null) || (mapState.entries == null))
		{
			return Collections.EMPTY_LIST;
		}

		// Starting at -1 means the first event is never reported as out of order.
		long prevTime = -1;

		for (MapEvent event : (List<MapEvent>)mapState.entries)
		{
			long time = event.getTimestamp();

			if (time < prevTime)
			{
				LOG.error("Map event not in correct order. time:" + time + " prev:" + prevTime);
			}
			prevTime = time;
		}
		return mapState.entries;
	}

    /**
     * The window length is 10 000 ms; scoreForMap and writeStateFiles also divide the stay and
     * born sums by it.
     */
    @Override
    public long getAnalysisTimeWindow()
	{
		return 10 * 1000L;
	}

    /**
     * mapState is created lazily on the first window, and its type is cast from the factory
     * result; after that it is only reset.
     */
    @Override
    public void beginAnalysis(PositioningState rawState)
	{
		if (mapState == null)
		{
			mapState = (TopologyScores)analyzerFactory.createAnalyzer(this);
		}
		mapState.reset();
	}

    /**
     * Returning early on a window with no marked maps leaves the saved mode unchanged. mapState
     * must already exist, so beginAnalysis has to run first.
     */
    @Override
    public void endAnalysis(PositioningState rawState)
	{
		if (mapState.hasNoMarks())
		{
			return;
		}

		TargetObjectState tagState = (TargetObjectState)rawState;

		// The saved state is kept under "TagMapState" on the target's state, so the machine's mode
		// survives from one window to the next; it is created on first use.
		SavedMapState savedMapState = (SavedMapState)tagState.getAttribute("TagMapState");

		if (savedMapState == null)
		{
			savedMapState = new SavedMapState();
			tagState.setAttribute("TagMapState", savedMapState);
		}

		int prevMapIdx = savedMapState.getIndex();

        // currentMapScore stays 0 when the map the target is believed to be in was not marked in
        // this window, which makes an exit easier in mode 2.
        double currentMapScore = 0.0;

		int savedMapIndex = -1;

		if (savedMapState.hasSavedMap())
		{
			savedMapIndex = savedMapState.getSavedMapIndex();
		}

		// Each marked map is scored once and added to topScores. The loop picks out the score of
		// the current map and refreshes the stored score of the saved candidate map.
		for (int i = 0; i < mapState.getMarkedCount(); i++)
		{
			int mapIndex = mapState.getMarkedAt(i);

			double mapScore = scoreForMap(mapIndex);

			mapState.topScores.add(mapIndex, mapScore);

			if (mapIndex == prevMapIdx)
			{
				currentMapScore = mapScore;
			}

			if (savedMapIndex >= 0)
			{
				if (savedMapIndex == mapIndex)
				{
					savedMapState.setSavedMapScore(mapScore);
				}
			}
		}

        long latestId = mapState.getLatestId();

		// minTimestamp is static, so the smallest latest id seen across all instances becomes the
		// origin for the seconds column in the debug files.
		minTimestamp = Math.min(minTimestamp, latestId);

		// An empty ranking is only logged; evaluateState then returns without a change because
		// topScores has size 0.
		if (mapState.topScores.getItem(0) == null)
		{
			LOG.warn("No map available, logic error");
		}

		evaluateState(latestId, savedMapState, currentMapScore);

		if (printStreamPool != null)
		{
			// Without an explicit tag, one is derived from the hash code of the target id; this
			// fills debugFileTag for logDebug as well.
			if (debugTag == null)
			{
				Object targetID = tagState.getTargetObjectID();
				debugTag = Integer.valueOf(targetID.hashCode()).toString();
				debugFileTag = debugTag.replace(':', '_');
			}

			writeStateFiles(debugTag.replace(':', '_'), savedMapState);
		}
	}

	/**
	 * Evaluate current state information to determine next map state.
	 * Modes: 1 = OUT, 2 = IN, 3 = MAYBE IN, 4 = MAYBE OUT.
	 */
	private void evaluateState(long timestamp, SavedMapState savedMapState, double currentMapScore)
	{
        if (mapState.topScores.size() == 0)
        {
            return;
        }
        // Scores are ranked, so item 0 is the top map; the second score stays 0 when only one map
        // was scored.
        Integer topMapIndex = (Integer)mapState.topScores.getItem(0);

        double topMapScore   = mapState.topScores.getScore(0);
        double secondMapScore = 0.0;

        if (mapState.topScores.size() >= 2)
        {
            secondMapScore = mapState.topScores.getScore(1);
        }

        int prevMapIdx = savedMapState.getIndex();

    	short mode = savedMapState.getMode();

        if (LOG.isDebugEnabled())
		{
			logDebug(timestamp, "eval start. prevIndex:" + prevMapIdx + " topIndex:" + topMapIndex +
                                " topScore:" + topMapScore + " secondScore:" + secondMapScore + " currScore:" + currentMapScore);
		}

    	if (mode == 1)
    	{
			if (LOG.isDebugEnabled())
			{
				logDebug(timestamp, "STATE OUT");
			}

            // From OUT, a large enough lead enters directly: with a top score of 0.9, a second of
            // 0.3 and an enterInLimit of 0.5, the diff of 0.6 emits an ENTER event and switches to
            // mode 2.
            double diff = topMapScore - secondMapScore;

			// Enter directly when the top map clearly beats the second one.
			//
            if (diff > config.enterInLimit)
            {
                addMapEvent(createEnterEvent(timestamp, topMapIndex, topMapScore, secondMapScore, prevMapIdx));
				savedMapState.setIndex(topMapIndex.intValue());
				savedMapState.enterSecondMode();

				if (LOG.isDebugEnabled())
				{
					logDebug(timestamp, "Next state in. diff:" + diff + " top:" + topMapScore + " sec:" + secondMapScore);
				}
            }
            else if (topMapScore > config.obsInStartLimit)
            {
            	// A weaker but high enough top score only records the candidate map and this
            	// window's timestamp; the log reports this as the move to MAYBE IN. The stored
            	// timestamp later becomes the enter event's time. Otherwise the state stays OUT.
            	savedMapState.setIndex(topMapIndex.intValue());
				savedMapState.saveMap(topMapIndex.intValue(), timestamp);

				if (LOG.isDebugEnabled())
				{
					logDebug(timestamp, "Next state maybe in. top:" + topMapScore);
				}
            }
    	}
    	else if (mode == 2)
    	{
			if (LOG.isDebugEnabled())
			{
				logDebug(timestamp, "STATE IN");
			}

			// We already know what map we are in, wait for a new map with a much higher score than current score.
			//
			double scoreDiff = topMapScore - currentMapScore;

            // The test compares the top map against the current one. If the top map is the current
            // map, the diff is 0. With a current score of 0.2 and a top score of 0.9, the diff is
            // 0.7.
            if (scoreDiff > config.exitOutLimit)
            {
                // Transition to OUT state by generating an EXIT event.
                //
                MapTransitionEvent exit = createExitEvent(timestamp, prevMapIdx, topMapScore, secondMapScore, topMapIndex.intValue());

				savedMapState.setIndex(topMapIndex.intValue());
				savedMapState.enterFirstMode();
				addMapEvent(exit);

				if (LOG.isDebugEnabled())
				{
					logDebug(timestamp, "Next state out. diff:" + scoreDiff + " top:" + topMapScore + " curr:" + currentMapScore);
				}

				// After the exit, the same checks as in OUT run within the same window, so an EXIT
				// and an ENTER can be emitted together.
				double difference = topMapScore - secondMapScore;

				if (difference > config.enterInLimit)
				{
					addMapEvent(createEnterEvent(timestamp, topMapIndex, topMapScore, secondMapScore, prevMapIdx));
					savedMapState.setIndex(topMapIndex.intValue());
					savedMapState.enterSecondMode();

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Next state in. diff:" + difference + " top:" + topMapScore + " sec:" + secondMapScore);
					}
				}
                else if (topMapScore > config.obsInStartLimit)
            	{
            		savedMapState.setIndex(topMapIndex.intValue());
					savedMapState.saveMap(topMapIndex.intValue(), timestamp);

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Next state maybe in. top:" + topMapScore);
					}
            	}
            }
			else if (currentMapScore < config.obsOutStartLimit)
			{
				// A weak current score records the current map and timestamp as the candidate.
				// That timestamp becomes the exit event's time if the map is later judged lost.
				savedMapState.saveMapAlternate(prevMapIdx, timestamp);

				if (LOG.isDebugEnabled())
				{
					logDebug(timestamp, "Next state maybe out. curr:" + currentMapScore);
				}
			}
    	}
    	else if (mode == 4)
    	{
			if (LOG.isDebugEnabled())
			{
				logDebug(timestamp, "STATE MAYBE OUT. " + savedMapState.describe());
			}

    		// Return to IN if the current map regains enough score.
			//
			if (currentMapScore > config.obsOutEndLimit)
			{
				// Returning to IN keeps the current index and emits no event.
				savedMapState.enterSecondMode();

				if (LOG.isDebugEnabled())
				{
					logDebug(timestamp, "Next state in. curr:" + currentMapScore);
				}
			}
			else
			{
				// Take a look if underlying model has an indication of what map we may lurk in, and if we get
				// enough evidence for that map. Generate enter/exit event if so.
				//
				double difference = topMapScore - secondMapScore;

				// The leader must differ from the saved map. The EXIT event is back-dated to the
				// saved timestamp, when doubt began, while the ENTER event carries the current
				// time.
				if ((difference > config.enterInLimit) && (savedMapState.getSavedMapIndex() != topMapIndex.intValue()))
				{
					long exitTimestamp 		 = savedMapState.getSavedMapTimestamp();
					int  savedMapIndex       = savedMapState.getSavedMapIndex();

					addMapEvent(createExitEvent(exitTimestamp, savedMapIndex, topMapScore, secondMapScore, topMapIndex.intValue()));
					addMapEvent(createEnterEvent(timestamp, topMapIndex, topMapScore, secondMapScore, savedMapIndex));

					savedMapState.setIndex(topMapIndex.intValue());
					savedMapState.enterSecondMode();

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Next state in. we are elsewhere");
					}
				}
				else if (topMapScore > config.obsOutExitLimit)
				{
					long exitTimestamp = savedMapState.getSavedMapTimestamp();
					int  savedMapIndex = savedMapState.getSavedMapIndex();

					// Index -2 marks that no current map is held. The top map is saved as a MAYBE
					// IN candidate.
					addMapEvent(createExitEvent(exitTimestamp, savedMapIndex, topMapScore, secondMapScore, -2));

					savedMapState.setIndex(-2);
					savedMapState.saveMap(topMapIndex.intValue(), timestamp);

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Next state maybe in. reason to believe that we are elsewhere");
					}
				}
				// Walk certain number of steps before concluding that map attach is lost.
				//
				else if (savedMapState.getStepCounter() > config.obsOutStepsLimit)
				{
					// Once the step counter exceeds obsOutStepsLimit, the saved map is exited at
					// its saved timestamp and the machine drops to OUT with no current map.
					long exitTimestamp = savedMapState.getSavedMapTimestamp();
					int  savedMapIndex = savedMapState.getSavedMapIndex();

					addMapEvent(createExitEvent(exitTimestamp, savedMapIndex, topMapScore, secondMapScore, -2));

					savedMapState.setIndex(-2);

					savedMapState.enterFirstMode();

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Next state out. too many steps in lost");
					}
				}
				else
				{
					// Not judging to make any state change yet, continue incrementing step counter.
					//
					savedMapState.incrementStepCounter();

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Inc maybe step counter");
					}
				}
			}
    	}
    	else if (mode == 3)
    	{
			if (LOG.isDebugEnabled())
			{
				logDebug(timestamp, "STATE MAYBE IN. " + savedMapState.describe());
			}

    		// We may be entering the saved map. Drop back to OUT if the top score is too low,
			// enter once the lead of the top map is large enough.
			//
			int    savedMapIndex = savedMapState.getSavedMapIndex();
			// The saved map's score was refreshed in endAnalysis; it is 0 or stale if that map was
			// not marked this window.
			double savedMapScore = savedMapState.getSavedMapScore();

			// A top score that is too low drops back to OUT without any event.
			if (topMapScore < config.obsInEndLimit)
			{
				savedMapState.setIndex(-2);
				savedMapState.enterFirstMode();

				if (LOG.isDebugEnabled())
				{
					logDebug(timestamp, "Next state out. topMapIndex:" + topMapIndex + " savedIndex:" + savedMapIndex +
									" currentScoreForSaved:" + savedMapScore);
				}

			}
			else
			{
				// A different map leads now, save it with the current timestamp
				//
				if (topMapIndex.intValue() != savedMapIndex)
				{
					// A new leader replaces the candidate, which restarts the timestamp the
					// elapsed time is measured from.
					savedMapState.saveMap(topMapIndex.intValue(), timestamp);

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Next state out. topMapIndex:" + topMapIndex + " savedIndex:" + savedMapIndex +
										" currentScoreForSaved:" + savedMapScore);
					}
				}

                long   time      = timestamp - savedMapState.getSavedMapTimestamp();

				// The weight decays with steps and elapsed time, which lowers the lead needed to
				// enter. For example, a weight of 0.37 with an enterInLimit of 0.5 requires a lead
				// of only about 0.18.
				double weight = combinedWeight(savedMapState.getStepCounter(), time);

				if (LOG.isDebugEnabled())
				{
					logDebug(timestamp, "Next state out. topMapIndex:" + topMapIndex + " savedIndex:" + savedMapIndex +
									" currentScoreForSaved:" + savedMapScore);
				}

				double difference = topMapScore - secondMapScore;

				if (difference > (config.enterInLimit * weight))
				{
					// The ENTER event is back-dated to when the candidate was first saved.
					long enterTimestamp = savedMapState.getSavedMapTimestamp();

					addMapEvent(createEnterEvent(enterTimestamp, topMapIndex, topMapScore, secondMapScore, prevMapIdx));
					savedMapState.setIndex(topMapIndex.intValue());
					savedMapState.enterSecondMode();

					if (LOG.isDebugEnabled())
					{
						logDebug(timestamp, "Next state in. currentScoreForSaved:" + savedMapScore +
										" secondMapScore:" + secondMapScore);
					}
				}
			}
    	}
    	else
    	{
    		// An unknown mode is only logged, and the saved state stays as it is.
    		LOG.error("Unspecified state. exiting...");
    	}
	}

    /**
     * Add MapEvent to mapState.entries list.
     */
    private void addMapEvent(MapTransitionEvent event)
	{
		mapState.entries.add(event);

		if (LOG.isDebugEnabled())
		{
			logDebug(event.getTimestamp(), "New Map event:" + event.toString());
		}
	}

    /**
     * Create map 'enter' event.
     */
    private MapTransitionEvent createEnterEvent(long time, Integer topMapIndex, double topScore, double secondMapScore, int prevMapIdx)
	{
		// A negative map id yields no MapPoint, and clampMapId reports it as -1. Otherwise both
		// branches attach a point at 0,0 that carries only the map id.
		long mapID = getMapId(topMapIndex);

		MapPoint mapPoint = null;

		if (mapID >= 0)
		{
			if (prevMapIdx >= 0)
			{
				long otherMapID = getMapId(prevMapIdx);

				mapPoint = new MapPoint(mapID, 0, 0);
			}
			else
			{
				mapPoint = new MapPoint(mapID, 0, 0);
			}
		}

        double confidence = computeConfidence(topScore, secondMapScore, false);

		// Type code 1 is used for enter events and 2 for exit events.
		MapTransitionEvent enterEvent = new MapTransitionEvent(1, time, confidence,
				clampMapId(mapID),
				mapPoint);

        // Only enter events carry the top and second scores.
        enterEvent.setScores(topScore, secondMapScore);

		return enterEvent;
	}

	private long clampMapId(long mapID)
	{
		// Any negative id, such as -2, is reported as -1.
		if (mapID < 0) return -1;
		return mapID;
	}

    /**
     * Create map 'exit' event.
     */
    private MapTransitionEvent createExitEvent(long time, Integer topMapIndex, double topScore, double secondMapScore, int prevMapIdx)
	{
		long mapID = getMapId(topMapIndex);

		MapPoint mapPoint = null;

		if (mapID >= 0)
		{
			if (prevMapIdx >= 0)
			{
				mapPoint = new MapPoint(mapID, 0, 0);
			}
			else
			{
				mapPoint = new MapPoint(mapID, 0, 0);
			}
		}

        double confidence = computeConfidence(topScore, secondMapScore, true);

		MapTransitionEvent exitEvent = new MapTransitionEvent(2, time, confidence,
				clampMapId(mapID),
				mapPoint);

		return exitEvent;
    }

    private double computeConfidence(double topMapScore, double secondMapScore, boolean exiting)
	{
		double score      = topMapScore;

		// Only the top score matters: it is clamped to 0..1 and scaled to a percentage, so 0.42
		// gives 42, 1.3 gives 100 and -0.2 gives 0.
		double confidence = 100 * Math.max(Math.min(score, 1.0), 0.0);

		return confidence;
	}

	private double scoreForMap(int map)
	{
		// The score is born + enter + stay − exit, with stay and born divided by the window length
		// and any NaN treated as 0. For example, enter 0.6, exit 0.1 and a stay sum of 5000 give
		// 0.6 + 0.5 − 0.1 = 1.0.
		double   scoreEnter, scoreExit, scoreStay, scoreBorn;

		scoreEnter = mapState.scoresA.lookupValue(map);
		scoreExit  = mapState.scoresB.lookupValue(map);
		scoreStay  = mapState.scoresC.lookupValue(map) / getAnalysisTimeWindow();

		scoreBorn  = mapState.scoresD.lookupValue(map) / getAnalysisTimeWindow();

		if (Double.isNaN(scoreEnter))
		{
			scoreEnter = 0;
		}
		if (Double.isNaN(scoreExit))
		{
			scoreExit = 0;
		}
		if (Double.isNaN(scoreStay))
		{
			scoreStay = 0;
		}
		if (Double.isNaN(scoreBorn))
		{
			scoreBorn = 0;
		}

		return scoreBorn + scoreEnter + scoreStay - scoreExit;
	}

    @Override
    public void analyzeMapEnter(long mapID, long timestamp, double quality)
    {
		// Each callback adds to one per-map score table and marks the map index with the event
		// time, so that endAnalysis scores that map. mapState must already exist.
		int mapIdx = mapIndexAt(mapID);

		mapState.scoresA.updateValue(mapIdx, quality);

	    mapState.markIndex(mapIdx, timestamp);
	}

    @Override
    public void analyzeMapExit(long mapID, long timestamp, double quality)
    {
		int mapIdx = mapIndexAt(mapID);

		mapState.scoresB.updateValue(mapIdx, quality);

	    mapState.markIndex(mapIdx, timestamp);
    }

    @Override
    public void analyzeMapStay(long mapID, long stayBegin, long stayEnd, double quality)
    {
		// The stay weight is quality times duration in ms: 0.5 over 4000 ms adds 2000, which
		// scoreForMap turns into 0.2.
		double value = quality * (stayEnd - stayBegin);

		int mapIdx = mapIndexAt(mapID);

		mapState.scoresC.updateValue(mapIdx, value);

		mapState.markIndex(mapIdx, stayEnd);
   	}

    @Override
    public void analyzeBornInMap(long mapID, long timestamp, double quality)
    {
		// The born weight is scaled by weightBornInMap and is later divided by the window length,
		// like stay.
		double value = quality * config.weightBornInMap;

		int mapIdx = mapIndexAt(mapID);

		mapState.scoresD.updateValue(mapIdx, value);

		mapState.markIndex(mapIdx, timestamp);
   	}

    /**
	 * Get the index of a particular mapID where other statistics can be stored.
	 */
	private int mapIndexAt(long mapID)
	{
		return modelServiceInfo.getMapIndex(mapID);
	}

	/**
     * Get mapID for a specific index for which other statistics can be retrieved.
     *
     * @param i map index
     * @return long map ID for a particular entry
     */
	private long getMapId(int i)
	{
		return modelServiceInfo.getNthMapId(i);
	}

    public int getMapCount()
	{
		return mapCount;
	}

    /**
     * A null pool turns off all debug file output; LOG debug messages are still written.
     */
    @Override
    public void setLogPool(PrintStreamPool logPool)
	{
		printStreamPool = logPool;
	}

	/**
	 * Shared by all instances, so the seconds column starts from the earliest window seen by any
	 * analyzer.
	 */
	static private long minTimestamp = Long.MAX_VALUE;

	static private DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Writes five series per marked map, each keyed by tag, map id and map name: the total score
	 * and the born, enter, exit and stay parts. It then writes one line of the ranked maps and one
	 * result line with the mode, the current map, the candidate map and the saved state's
	 * description.
	 */
	private void writeStateFiles(String niceTag, SavedMapState savedMapState)
	{
		if (printStreamPool == null)
		{
			return;
		}

		Integer index;

		long   latestId = mapState.getLatestId();
		String timeStr  = timeFormat.format(new Date(latestId));

		// For example, a latestId of 125000 with a minimum of 100000 gives 25 seconds.
		long tSeconds   = (latestId - minTimestamp) / 1000L;

		for (int i = 0; i < mapState.getMarkedCount(); i++)
		{
			int mapIdx = mapState.getMarkedAt(i);

			double value = scoreForMap(mapIdx);

			long   mapID = getMapId(mapIdx);

			String mapName = "NA";

			if ((modelServiceInfo != null) && (mapID >= 0))
			{
				mapName = modelServiceInfo.getMapName(mapID);
			}
			PrintStream currentPs = printStreamPool.getOutput("particle_map2_bo+en+st-ex_" + niceTag + "_" + mapID + "_" + mapName);
			currentPs.print(tSeconds);
			currentPs.print("\t");
			currentPs.println(value);

			double real = mapState.scoresD.lookupValue(mapIdx);

			if (Double.isNaN(real))
			{
				real = 0.0;
			}

			currentPs = printStreamPool.getOutput("particle_map2_born_" + niceTag + "_" + mapID + "_" + mapName);
			currentPs.print(tSeconds);
			currentPs.print("\t");
			currentPs.println(real);

			real = mapState.scoresA.lookupValue(mapIdx);

			if (Double.isNaN(real))
			{
				real = 0.0;
			}

			currentPs = printStreamPool.getOutput("particle_map2_enter_" + niceTag + "_" + mapID + "_" + mapName);
			currentPs.print(tSeconds);
			currentPs.print("\t");
			currentPs.println(real);

			real = mapState.scoresB.lookupValue(mapIdx);

			if (Double.isNaN(real))
			{
				real = 0.0;
			}

			currentPs = printStreamPool.getOutput("particle_map2_exit_" + niceTag + "_" + mapID + "_" + mapName);
			currentPs.print(tSeconds);
			currentPs.print("\t");
			currentPs.println(real);

			value = mapState.scoresC.lookupValue(mapIdx) / getAnalysisTimeWindow();

			if (Double.isNaN(value))
			{
				value = 0.0;
			}

			currentPs = printStreamPool.getOutput("particle_map2_stay_" + niceTag + "_" + mapID + "_" + mapName);
			currentPs.print(tSeconds);
			currentPs.print("\t");
			currentPs.println(value);
		}

		// Output list of maps that have the top scores
		//
		PrintStream top10ps = printStreamPool.getOutput("particle_map2_top_" + niceTag);

		top10ps.print(timeStr);
		top10ps.print("\t");
		top10ps.print(tSeconds);
		top10ps.print("\t");

		for (int i = 0; i < mapState.topScores.size(); i++)
		{
			index =(Integer) mapState.topScores.getItem(i);

			// Listing stops at the first empty slot in the ranking.
			if (index == null)
			{
				break;
			}

			long mapID = getMapId(index.intValue());

			double quality = mapState.topScores.getScore(i);

			String mapName = "NA";

			if ((modelServiceInfo != null) && (mapID >= 0))
			{
				mapName = modelServiceInfo.getMapName(mapID);
			}

			top10ps.print(mapID);
			top10ps.print("\t");
			top10ps.print(mapName);
			top10ps.print("\t");
			top10ps.print(quality);
			top10ps.print("\t");
		}
		top10ps.println();

		// Output winning decision, and confidence information
		//
		PrintStream resultPs = printStreamPool.getOutput("particle_map2_result_" + niceTag);

		resultPs.print(tSeconds);
		resultPs.print("\t");

		// These mode names match the numbering evaluateState uses.
		switch(savedMapState.getMode())
		{
			case 1				: resultPs.print("OUT");
										  break;
			case 2				: resultPs.print("IN");
										  break;
			case 3			: resultPs.print("MAYBE IN");
										  break;
			case 4		: resultPs.print("MAYBE OUT");
										  break;
			default				: break;
		}
		resultPs.print("\t");

		int mapIdx = savedMapState.getIndex();

		long mapID = -1;

		// Negative indices such as -2 are printed as id -1 with the name NA.
		if (mapIdx >= 0)
		{
			mapID = getMapId(mapIdx);
		}
		String mapName = "NA";

		if ((modelServiceInfo != null) && (mapID >= 0))
		{
			mapName = modelServiceInfo.getMapName(mapID);
		}
		resultPs.print(mapID);
		resultPs.print("\t");
		resultPs.print(mapName);
		resultPs.print("\t");

		mapIdx = savedMapState.getSavedMapIndex();

		mapID = -1;

		if (mapIdx >= 0)
		{
			mapID = getMapId(mapIdx);
		}
		mapName = "NA";

		if ((modelServiceInfo != null) && (mapID >= 0))
		{
			mapName = modelServiceInfo.getMapName(mapID);
		}
		resultPs.print(mapID);
		resultPs.print("\t");
		resultPs.print(mapName);
		resultPs.print("\t");

		resultPs.println(savedMapState.describe());

	}

	/**
	 * Write string to debug file
	 */
	private void logDebug(long timestamp, String message)
	{
		LOG.debug(message);

		if (printStreamPool == null)
		{
			return;
		}

		// Before a tag is set, debugFileTag is null, so the file name ends in "null".
		PrintStream ps = printStreamPool.getOutput("debug_map_state_machine_" + debugFileTag);

		String timeStr  = timeFormat.format(new Date(timestamp));

		ps.print(timestamp);
		ps.print("\t");
		ps.print(timeStr);
		ps.print("\t");
		ps.print(message);
		ps.println();
	}

	/**
	 * Set debugging tag, the MAC address of the tag we report for.
	 */
	@Override
	public void setDebugInfoTagMAC(String debugTag)
	{
		this.debugTag 	 = debugTag;
		// Replacing ':' with '_' keeps the file names used for the debug output free of colons.
		this.debugFileTag = debugTag.replace(':', '_');
	}

	private double distanceWeight(int steps)
	{
		if (steps < 0)
		{
			return 1.0;
		}
		// For example, 3 steps with a divisor of 9 gives exp(-1) ≈ 0.37; a negative step count
		// gives 1.
		return Math.exp(-(Math.pow(steps, 2.0) / config.weightStepsDivisor));
	}

	private double timeWeight(long dt)
	{
		if (dt < 0)
		{
			return 1.0;
		}
		// Milliseconds are converted to seconds first, so 5000 ms with a divisor of 25 gives
		// exp(-1) ≈ 0.37; a negative dt gives 1.
		double seconds = ((double)dt) / 1000.0d;

		return Math.exp(-(Math.pow(seconds, 2.0) / config.weightTimeDivisor));
	}

	private double combinedWeight(int steps, long dt)
	{
		// The smaller, more decayed weight wins, so whichever of steps or time has decayed more
		// sets the lowered entry threshold.
		return Math.min(distanceWeight(steps), timeWeight(dt));
	}
}
