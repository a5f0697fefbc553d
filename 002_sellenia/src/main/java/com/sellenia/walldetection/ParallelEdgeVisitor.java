/*
 * Acts as the grid query callback: it tests one candidate edge against a fixed edge and, when
 * EdgeUtils2D.isParallel accepts the pair, records the rounded, converted distance in the shared
 * histogram and in the per-edge neighbour map.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.util.EdgeUtils2D;
import com.sellenia.math.CompactHistogram;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

class ParallelEdgeVisitor implements EdgeFilter
{
	final Edge2D thisEdge;
	final AtomicReference result;
	

	final double maxAngleDeltaDegrees;

	final CompactHistogram histogram;
	final Map parallelDistances;
	final ParallelEdgeSearchTask owner;


	
	ParallelEdgeVisitor( ParallelEdgeSearchTask owner,Edge2D thisEdge, 
			  AtomicReference result,
			  double maxAngleDeltaDegrees, 
			  CompactHistogram histogram,
			  Map parallelDistances)
	{
		this.owner = owner;	
		this.thisEdge = thisEdge;
		this.result = result;
		this.maxAngleDeltaDegrees = maxAngleDeltaDegrees;
		this.histogram = histogram;
		this.parallelDistances = parallelDistances;
	}
	
	
	@Override
	public boolean accept(Edge2D otherEdge) {
		
		// The edge itself is skipped. accept returns true on every path, so its return value never
		// filters candidates.
		if (thisEdge.equals(otherEdge))
		{
			return true;
		}

		
		// Clears the shared holder so that a distance left by an earlier pair cannot be read if
		// isParallel sets none.
		result.set(Double.NaN);
		double minOverlapCmPixel = Percentages.fractionOf(owner.minOverlapCm, owner.pixelsPerMeter);
		
		if (EdgeUtils2D.isParallel(thisEdge, otherEdge,maxAngleDeltaDegrees,minOverlapCmPixel, 
				           owner.maxAngleDeltaDegrees,result))
		{
			int key = (int)Math.round(Percentages.percentOf((Double)result.get(),owner.pixelsPerMeter));
			
			histogram.add(key, 1.0d);
			
			// Computed the same way as key, so the distance stored for otherEdge equals its
			// histogram bucket.
			int distance = (int)Math.round(Percentages.percentOf((Double)result.get(),owner.pixelsPerMeter));
			parallelDistances.put(otherEdge,distance);

		}
		
		return true;
		
	}
}
