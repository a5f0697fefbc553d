/*
 * Builds closing edges that join the ends of each wall segment to the parallel segments facing it.
 * After initialize stores the layers and thresholds, resetProgress gathers the segments of all
 * enabled layers and runs a ParallelEdgeSearchTask to map each segment to its parallel neighbours,
 * then stores that map on the EdgeLayerManager. Next, for each enabled wall, it projects both ends
 * of every segment onto each neighbour and keeps the projections that fall on it, adding them to a
 * new generated layer. Progress runs through two named subtasks, and metrics and optional debug
 * files record the counts and geometry.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ParallelEdgeClosingEdgeFactory extends AbstractComponentTask implements ClosingEdgeStep 
{

	private double pixelsPerMeter;
	private double maxWallThicknessCm;
	private double maxAngleDeltaDegrees;
	private double minOverlapCm;

	private EdgeLayerManager detectionResult;


	public ParallelEdgeClosingEdgeFactory( ComponentGroup owner) 
	{
		super(owner);

		// These two subtask names must match the strings passed to startTask, endTask and
		// reportProgress below.
		super.addTask("CollectParallelEdges", "Collecting parallel edges");
		super.addTask("CreateClosingEdges", "Creating closing edges");

	}



	@Override
	public void finish() 
	{

	}

	@Override
	public void initialize(EdgeLayerManager detectionResult,
			double scalePixelsPerMeter,
			double maxWallThicknessMeters,
			double maxAngleDeltaDegrees,
			double minParallelOverlapForParallelEdgesCm)
	{

		this.detectionResult = detectionResult;
		// The scale stays in pixels per meter; the thickness is converted to centimeters below,
		// while the overlap already arrives in centimeters.
		this.pixelsPerMeter = scalePixelsPerMeter;

		this.maxWallThicknessCm = maxWallThicknessMeters * 100; // m to cm
		this.maxAngleDeltaDegrees = maxAngleDeltaDegrees;
		this.minOverlapCm = minParallelOverlapForParallelEdgesCm;

		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) 
		{
			WallDetectorLogger.getDebugLogger().debug("scalePixelsPerMeter:" + scalePixelsPerMeter);
			WallDetectorLogger.getDebugLogger().debug("maxWallThicknessCm:" + this.maxWallThicknessCm);
			WallDetectorLogger.getDebugLogger().debug("maxAngleDeltaDegrees:" + maxAngleDeltaDegrees);
			WallDetectorLogger.getDebugLogger().debug("minParallelOverlapForParallelEdgesCm:" + minParallelOverlapForParallelEdgesCm);
		}
	}

	@Override
	public void resetProgress() throws TaskCanceledException 
	{
	
		// One flat list holds the segments of all enabled layers; its size is also the progress
		// total for the second phase.
		List<LayeredEdge2D> edges = new ArrayList<LayeredEdge2D>();

		for (DetectedWall wall : detectionResult.getEnabledLayers())
		{
			edges.addAll(wall.getSegments());
		}
		if (WallDetectorLogger.getDebugLogger().isDebugEnabled())
			WallDetectorLogger.getDebugLogger().debug("We have " + edges.size() + " edges as input");

		componentMetrics.addCounter(getName(), "input-edges-count", edges.size());

		WallDetectorLogger.getComponentLogger().debug(describeTask("CollectParallelEdges"));
		super.startTask("CollectParallelEdges");
		// Find all parallel edges
		ParallelEdgeFinder<LayeredEdge2D> edgeSearch = new ParallelEdgeSearchTask<LayeredEdge2D>(pixelsPerMeter, maxWallThicknessCm,
				maxAngleDeltaDegrees,					         
				minOverlapCm);

		edgeSearch.setDebugOutput(printStreamPool);
		edgeSearch.setComponentMetrics(getName(), componentMetrics);
		// The forwarder turns a cancellation raised while reporting progress into a call to
		// edgeSearch.cancel().
		edgeSearch.setProgressListener(new ParallelProgressForwarder(this, edgeSearch));


		// Each collected edge gets an entry, possibly an empty map, whose keys are its parallel
		// neighbours and whose values are the rounded distances the visitor computed.
		Map<LayeredEdge2D, Map<LayeredEdge2D,Integer>> result = edgeSearch.findParallelEdges(edges);

		detectionResult.setNeighbours(result);


		int parallelEdgePairCount = countPairs((Map) result);
		componentMetrics.addCounter(getName(), "parallel-edge-pair-count", parallelEdgePairCount );

		super.endTask("CollectParallelEdges");

		if (printStreamPool!=null)
		{
            PrintStream out = printStreamPool.getOutput(TextUtil.makeValidFilename("parallel-edges"));
            PrintStream out2 = printStreamPool.getOutput(TextUtil.makeValidFilename("parallel-edges-cm"));
			// i numbers only the edges that are actually printed, so the second attribute stays
			// contiguous.
			int i=0;
			for (UndirectionalEdge2D e : result.keySet())
			{
				int count = result.get(e).size();
				// Edges with fewer than two neighbours are left out of the debug output.
				if (count<2)
				{
					continue;
				}

				Number[] attr = new Number[2];
				
				attr[0] = Double.valueOf(count);
				attr[1] = Double.valueOf(i++);
				
				
                e.printXY(out, Arrays.asList(attr));
				Percentages.scaleEdge(e, this.pixelsPerMeter).printXY(out2);
			}
		
		}

		WallDetectorLogger.getComponentLogger().debug(describeTask("CollectParallelEdges"));

		super.startTask("CreateClosingEdges");

		Counter numClosingEdges = new Counter();
		
		// Progress counts each edge of the enabled layers again. reportProgress is called before
		// the increment, so the reported values run from 0 to total minus one.
		double totalProgress = edges.size();
		double progress = 0;

		for (DetectedWall wall : detectionResult.getEnabledLayers())
		{

			List<LayeredEdge2D> section = wall.getSegments();

			List<UndirectionalEdge2D> closingEdges = new ArrayList<UndirectionalEdge2D>();

			for (UndirectionalEdge2D edge : section) 
			{
				Point2D edgeBegin = edge.getBegin();
				Point2D edgeEnd = edge.getEnd();

				// Not null for these edges, since findParallelEdges stores a map for every edge it
				// is given.
				Map<? extends UndirectionalEdge2D,Integer> parallelEdges = result.get( edge);

				// Close each end of the edge towards its projection, if the projection lies on the parallel edge
				for (Map.Entry<? extends UndirectionalEdge2D,Integer> e : parallelEdges.entrySet()) {

					UndirectionalEdge2D parallelInverse = e.getKey();

					// Worked case: for a neighbour from (0,0) to (10,0), edgeBegin (3,5) projects
					// to (3,0), which lies on the neighbour, giving the closing edge (3,5)-(3,0).
					// edgeBegin (12,5) projects to (12,0), which lies 2 units off the segment, so
					// it is skipped.
					Point2D pb = parallelInverse.nearestPointOnLine(edgeBegin);
					Point2D pe = parallelInverse.nearestPointOnLine(edgeEnd);

					if (parallelInverse.distance(pb) < 0.001)
					{ 
						UndirectionalEdge2D closingEdge = new UndirectionalEdge2D(edgeBegin, pb);
						closingEdges.add(closingEdge);
						numClosingEdges.update(1);
					}

					if (parallelInverse.distance(pe) < 0.001)
					{
						UndirectionalEdge2D closingEdge = new UndirectionalEdge2D(edgeEnd, pe);
						closingEdges.add(closingEdge);
						numClosingEdges.update(1);
					}

				}
				
				super.reportProgress("CreateClosingEdges", progress, totalProgress);
				progress++;
			}

				
			// A layer is added for every enabled wall, even when closingEdges is empty, using the
			// wall's id and type.
			detectionResult.addUndirectionalLayer(wall.getName()+"-closing-edges", wall.getId(), WallOrigin.GENERATED_CLOSING_EDGE, 
											  closingEdges, 
											  wall.getWallType());

            writeClosingEdgeFiles(wall, closingEdges,this.pixelsPerMeter);
			
			componentMetrics.addCounter(getName(), "closing-edges-" + wall.getName(), closingEdges.size());
		}
		
		super.endTask("CreateClosingEdges");
		componentMetrics.addCounter(getName(), "total-closing-edges", numClosingEdges.getValue());

	}

	/**
	 * Writes nothing when there is no printStreamPool or when the wall produced no closing edges.
	 * Otherwise each edge goes to the per-wall file and the all-layers file, and a scaled copy
	 * goes to the -cm file.
	 */
	private void writeClosingEdgeFiles(DetectedWall wall, List<UndirectionalEdge2D> closingEdges, double pixelsPerMeter) 
	{
	    if (printStreamPool==null)
	    {
	    	return;
	    }
		    
		if (!closingEdges.isEmpty()) 
		{
            PrintStream out = printStreamPool.getOutput(TextUtil.makeValidFilename("closing-edges-" + wall.getName()));
            PrintStream outAll = printStreamPool.getOutput(TextUtil.makeValidFilename("closing-edges-all-layers"));
            PrintStream outAllCm = printStreamPool.getOutput(TextUtil.makeValidFilename("closing-edges-all-layers-cm"));
            for (UndirectionalEdge2D e : closingEdges) 
            {
            	e.printXY(outAll);
                e.printXY(out);
	            Percentages.scaleEdge(e, pixelsPerMeter).printXY(outAllCm);
           
            }
        }
	}



	/**
	 * Adds up the sizes of all neighbour maps and halves the sum with integer division. A listing
	 * B and B listing A gives 2, hence 1 pair; an entry that appears in only one direction still
	 * adds 1 before the halving.
	 */
	private int countPairs(Map<LayeredEdge2D, Map<LayeredEdge2D,Integer>> edgeNeighbours) 
	{
		Counter c = new Counter();
		
		for (Map m : edgeNeighbours.values())
		{
			c.update(m.size());
		}
		return c.getValue()/2;
	}



	@Override
	public String getName() 
	{
		return "ParallelEdgeClosingEdgeFactory";
	}



	@Override
	public String getDescription() 
	{
		return "Creating closing edges";
	}




}
