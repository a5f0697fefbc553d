/*
 * Finds, for each edge in a list, the other edges that a ParallelEdgeVisitor accepts as parallel.
 * findParallelEdges first loads every edge into a SpatialGrid sized from the edges' bounds. It
 * then queries the grid with each edge to collect neighbours and their distances, and finally
 * re-checks each pair's angle so it can log warnings.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.geometry2d.util.Rectangle2DBuilder;
import com.sellenia.math.CompactHistogram;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.AbstractCancelableTask;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Find parallel edges.
 *
 */
public class ParallelEdgeSearchTask<T extends Edge2D> 
extends AbstractCancelableTask
implements ParallelEdgeFinder<T> 
{

	
	/**
	 * Package-private so that ParallelEdgeVisitor can read these through its owner reference.
	 */
	double pixelsPerMeter;
	double maxAngleDeltaDegrees;
	double minOverlapCm;
	
	private double maxWallThicknessCm;
	private SingleTaskProgressListener progressListener = SingleTaskProgressListener.NULL;

	private SpatialIndex<T> spatialIndex;

	private ComponentMetrics metrics;
	private String componentName;
	private PrintStreamPool printStreamPool;
	
	public ParallelEdgeSearchTask(double pixelsPerMeter, 
								  double maxWallThicknessCm,
								  double maxAngleDeltaDegrees,
								  double minOverlapCm) 
	{
		this.pixelsPerMeter = pixelsPerMeter;
		this.maxWallThicknessCm = maxWallThicknessCm; 
		this.maxAngleDeltaDegrees = maxAngleDeltaDegrees;
		this.minOverlapCm = minOverlapCm;
		this.spatialIndex = new SpatialGrid<T>();
	}
	@Override
	public void setComponentMetrics(String componentName, ComponentMetrics metrics) {
		this.componentName = componentName;
		this.metrics = metrics;
	}
	
	@Override
	public void setDebugOutput(PrintStreamPool printStreamPool) {
		this.printStreamPool = printStreamPool;
	}
	
	@Override
	public void setProgressListener(SingleTaskProgressListener progressListener)
	{
		this.progressListener = progressListener;
	}

	

	@Override
	public Map<T,Map<T,Integer>> findParallelEdges(List<T> edges) throws TaskCanceledException 
	{
		
		progressListener.taskStarted();

		// Set the scale in the spatial index:
		Rectangle2D bounds = computeBounds(edges);
		
		// This pixel value sizes the grid and is passed to each visitor as its fourth constructor
		// argument.
		double maxWallThicknessPixel = Percentages.fractionOf(maxWallThicknessCm, pixelsPerMeter);
		
		// The grid extent comes from the bounds' maximum x and y, truncated to int.
		spatialIndex.initGrid((int)bounds.getMaxX(),(int)bounds.getMaxY(),edges.size(), maxWallThicknessPixel);
		
		for (T edge : edges)
		{
			// All edges are indexed before any query runs, so each query sees the whole set
			// whatever the list order.
			spatialIndex.add(edge);
		}
		
		
		Map<T,Map<T,Integer>> result = new HashMap<T,Map<T,Integer>>();
		// A single holder is shared by all visitors; each visitor resets it to NaN before
		// isParallel writes the pair's distance into it.
		AtomicReference<Double> angleResult = new AtomicReference<Double>();
		
		CompactHistogram histogram = new CompactHistogram();
		
		double totalProgress = edges.size();
		double progress = 0;
		EdgeFilter visitor; 
		for (int i = 0 ; i < edges.size(); i++) 
		{
			T e = edges.get(i);
			Map<T,Integer> found = new HashMap<T,Integer>();
			// The visitor stores maxWallThicknessPixel in its field named maxAngleDeltaDegrees,
			// while the angle limit reaches isParallel through owner.maxAngleDeltaDegrees.
			visitor = new ParallelEdgeVisitor(this,e, angleResult, maxWallThicknessPixel, histogram, found);
			
			spatialIndex.query(e, visitor);

			result.put(e, found); // Store result edge -> found edges + distance

			checkCanceled();
			// Reports before incrementing, so with 4 edges the listener sees 0, 25, 50 and 75.
			progressListener.taskProgress(100 * (progress++) / totalProgress);
		}
		
		// A consistency pass only: pairs that fail isAngleWithin produce a warning and a metric
		// but stay in the result.
		for (Map.Entry<T,Map<T,Integer>> fair : result.entrySet())
		{
			T e = fair.getKey();
			for (T matches : fair.getValue().keySet())
			{	
				if (e.equals(matches))
				{
					continue;
				}
				
				if (!EdgeGroupSplitter.isAngleWithin(e, matches, maxAngleDeltaDegrees, this.pixelsPerMeter))
				{
					WallDetectorLogger.getDebugLogger().warn("Problem with selecting parallel lines");
					if (metrics!=null)
					{
						metrics.addWarning(componentName, "ParallelEdgeAnglesNotSame");
					}
				
				}
			}
			
			checkCanceled();
		}
		
		if (printStreamPool!=null)
		{
			PrintStream out = printStreamPool.getOutput("parallelDistanceCmHist");
			histogram.print(out);
			PrintStream out1 = printStreamPool.getOutput("parallelDistanceCmHist-counts");
			histogram.printCounts(out1);
		}
		
		
		
		progressListener.taskCompleted();


		return result;
	}


	private Rectangle2D computeBounds(List<T> edges) {
		Rectangle2DBuilder builder = new Rectangle2DBuilder();
		for (Edge2D e : edges)
		{
			builder.add(e.getBegin());			
			builder.add(e.getEnd());
		}
		
		return builder.build();
	}

	

	

}
