package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Matches survey scans of training data to the zones and rails
 * of a discrete topology.
 */
public class SurveyRouteProcessor implements SurveyVisitor
{
	/** Configuration settings to control processing. */
	ZonePartitionConfig config;

	/** The pool of text output targets for debugging. */
	private PrintStreamPool outputPool;

	/**
	 * Instantiate default parameter model.
	 */
	public SurveyRouteProcessor()
	{
		this(new ZonePartitionConfig());
	}
	
	/**
	 * Instantiate with reference to model parameters.
	 * 
	 * @param parameters The model parameters.
	 */
	public SurveyRouteProcessor(ZonePartitionConfig parameters)
	{
		this.config = parameters;
		
		// All debug files are written only when a debug directory is configured.
		if (parameters.debugDirectory != null)
		{
			outputPool = new PrintStreamPool(
				parameters.debugDirectory);
		}
	}
	
	@Override
	public void visit(
		final DiscreteTopologyLike topology,
		final SurveyModelService surveyService,
		final SurveyService surveyInput)
	{
		HashMap browsers = new HashMap();
		
		for (
			short i = 0; 
			i < surveyService.getSurveyCount(); 
			++i)
		{
			SurveyModel model = surveyService.getSurveyByLocalId(i);
			
			SurveyRouteBrowser generator = 
				model.getRoute().createBrowser();

			// Only training surveys are kept, so scans and statistics from other surveys find no
			// browser and are ignored.
			if (model.isTrainingData())
			{
				browsers.put(
					model.getGlobalId(),
					generator);
			}
		}
		
		// One GridBuilder per index below getSize() and one StepSizeAdjuster per index below
		// getVersion(); the loops below use the same bounds.
		GridBuilder[] gridBuilders = new GridBuilder[
			topology.getSize()];
		
		StepSizeAdjuster[] stepAdjusters = new StepSizeAdjuster[
			topology.getVersion()];

		for (
			int i = 0; 
			i < topology.getSize();
			++i)
		{
			gridBuilders[i] = new GridBuilder(
				this, topology.getZone(i));
			
			if (topology.getZone(i).getScale() < config.minZonePartArea)
			{
				topology.getZone(i).setScale(config.minZonePartArea);
			}
		}
		
		for (
			int i = 0; 
			i < topology.getVersion(); 
			++i)
		{
			NodeStore group = topology.getAt(i);
			
			stepAdjusters[i] = new StepSizeAdjuster(this, group);
			
			// Tail and head are kept at 100 times the config units, e.g. a minRailWidth of 0.5
			// gives 50. The short cast drops any fraction.
			if (group.getTail() < 100*config.minRailWidth)
			{
				group.setTail(
					(short)(100*config.minRailWidth));
			}
			
			if (group.getHead() < 100*config.minRailPartLength)
			{
				group.setHead(
					(short)(100*config.minRailPartLength));
			}
		}
		
		MeasurementModelFactory factory = topology.getSnapshot();

		EstimateSource source = factory.getParameters();
		
		LocationResolver resolver = topology.getSettings();
		
		ModelProvider provider = resolver.getContext();
		
		Iterator scanningIterator = surveyInput.allScannings();
		
		// The topology point matched to a rail location.
		TaggedMapPoint point;
		
		// The map point of the current scanning.
		MapPoint temporary;
		
		// The rail location matched to the current scanning.
		RailLocation2 railLocation = null;
		
		// Iterates the logical signal source statistics.
		Iterator sspIterator;
		
		// Print the positions of the signal source statistics.
		if (outputPool != null)
		{
			sspIterator = surveyInput.allLogicalSignalSourceStatistics();
			
			while (sspIterator.hasNext())
			{
				SignalStatistics statistic = 
					(SignalStatistics)sspIterator.next();
				
				SurveyRouteBrowser generator = 
					(SurveyRouteBrowser)browsers
						.get(new Long(statistic.getSurveyId()));
				if (generator != null)
				{
					if (generator.moveTo(statistic.getSummaryTime()))
					{
						MapPoint mapPoint = generator
							.getCurrentMapPoint();

						outputPool.getOutput("sspos")
							.println(
								mapPoint.getX()+"\t"+
								-mapPoint.getY()+"\t"+
								statistic.getStartTime()+"\t"+
								statistic.getEndTime()+"\t"+
								statistic.getSummaryTime());
					}
				}
			}
		}

		
		while (scanningIterator.hasNext())
		{
			Scanning scanning = (Scanning)scanningIterator.next();
			
			SurveyRouteBrowser generator = 
				(SurveyRouteBrowser)browsers
					.get(new Long(scanning.getSurveyId()));
			
			if (generator != null)
			{
				// Halving each time before adding keeps the sum from overflowing a long. Each half
				// is truncated, e.g. 3 and 5 give 1 + 2 = 3.
				if (generator.moveTo(
					scanning.getStartTime() / 2
					+
					scanning.getEndTime() / 2
				))
				{
					MapPoint mapPoint = generator
						.getCurrentMapPoint();
					
					temporary = mapPoint;

					ZoneLocation zoneLocation = factory
						.createModel(
							temporary,
							source);
					
					// A zone match takes precedence; rails are tried only when no zone location is
					// found.
					if (zoneLocation != null)
					{
						gridBuilders[zoneLocation.mapId]
							.points.add(
								zoneLocation);
						
						if (outputPool != null)
						{
							TaggedMapPoint target = topology
								.getZone(zoneLocation.mapId)
								.getTopologyAt(
									zoneLocation.x,
									zoneLocation.y);
							
							PrintStream output = outputPool
								.getOutput("zscans"+target.index);
							
							output
								.println(
									temporary.getX()+"\t"+
									-temporary.getY());

							output
								.println(
									target.getX()+"\t"+
									-target.getY());
							
							output
								.println();
						}
					}
					else
					{
						// The same provider object serves every scan; isEmpty and getValue are
						// read right after each resolve call.
						railLocation = resolver
							.resolve(temporary, provider);
						
						if (railLocation != null)
						{
							NodeStore slotGroup = topology.getAt(
								railLocation.trackIndex);

							boolean valueAccepted = true;
							
							// An empty provider always accepts the observation. Otherwise it is
							// accepted only when rail width tuning is on and the width is below
							// the maximum.
							if (! provider.isValid())
							{
								if (config.tuneRailWidth)
								{
									// Same unit as the tail: a value of 0.5 gives 0.5*200 + 1 =
									// 101, which is compared with 100*maxRailWidth.
									short width = (short)(
										(provider.getQuality() * 200.0) + 1.0);
									
									if (width < 100*config.maxRailWidth)
									{
										slotGroup.setTail(width);
									}
									else
									{
										valueAccepted = false;
									}
								}
								else
								{
									valueAccepted = false;
								}
							}

							if (valueAccepted)
							{
								stepAdjusters[railLocation.trackIndex]
									.observations.add(
										new Integer(
											railLocation.offset));
								
								if (outputPool != null)
								{
									point = slotGroup
										.getPoint(railLocation.offset);
									
									PrintStream output = outputPool
										.getOutput("scans"+point.index);
									
									output
										.println(
											temporary.getX()+"\t"+
											-temporary.getY());

									output
										.println(
											point.getX()+"\t"+
											-point.getY());
									
									output
										.println();
								}
							}
							else if (outputPool != null)
							{
								point = slotGroup
									.getPoint(railLocation.offset);
								
								PrintStream output = outputPool
									.getOutput("out"+point.index);
								
								output
									.println(
										temporary.getX()+"\t"+
										-temporary.getY());
								
								output
									.println(
										point.getX()+"\t"+
										-point.getY());
								
								output
									.println();
							}
						}
					}
				}
			}
		}
		
		// Tuning runs only after every scan has been matched, since the builders and adjusters
		// read the points gathered above.
		if (config.tuneZonePartSize)
		{
			for (GridBuilder builder : gridBuilders)
			{
				builder.build(topology);
			}
		}
		
		if (config.tuneRailPartSize)
		{
			for (StepSizeAdjuster adjuster : stepAdjusters)
			{
				adjuster.adjustStep();
			}
		}
	}
}
