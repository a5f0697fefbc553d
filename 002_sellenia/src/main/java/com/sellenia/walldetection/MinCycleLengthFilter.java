/*
 * Keeps only cycles at least as long as a pixel threshold whose polygon area is not NaN. It
 * reports progress per cycle and records input count, output count and the percentage removed as
 * metrics. setup must run first to set the threshold.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;

import java.util.ArrayList;
import java.util.List;

public class MinCycleLengthFilter extends TaskInfo implements CycleProcessor {
	private double minCycleLengthPixels;
	
	public MinCycleLengthFilter(ComponentTask parent, String name,
			String description) {
		super(parent, name, description);
	}

	@Override
	public void setup(double minCycleLenghtMeters, double roomFragmentSizeMeters,
			EdgeLayerManager layers) {
		minCycleLengthPixels = Percentages.multiply(minCycleLenghtMeters, roomFragmentSizeMeters);
		WallDetectorLogger.getDebugLogger().debug("minCycleLenghtM:"+minCycleLenghtMeters);
		WallDetectorLogger.getDebugLogger().debug("minCycleLenghtPix:"+minCycleLengthPixels);
	}

	@Override
	public List<GraphCycle> cleanCycles(List<GraphCycle> graphCycles) throws TaskCanceledException {
		List<GraphCycle> result=new ArrayList<>();
		double total=graphCycles.size();
		double p=0;
		for(GraphCycle graphCycle:graphCycles) {
			// A cycle exactly at the threshold is kept.
			if(graphCycle.getLength()>=minCycleLengthPixels &&
					!Double.isNaN(graphCycle.getPolygon().getArea()))
				result.add(graphCycle);
			p++;
			super.reportProgress(p,total);
		}
		componentMetrics.addCounter(getName(), "input-cycle-count",graphCycles.size());
		componentMetrics.addCounter(getName(), "output-cycle-count",result.size());
		// Example: 40 cycles in and 30 kept gives 100*10/40 = 25.0. With no input cycles the
		// double division gives NaN.
		double filterPercentage = 100.0D*(graphCycles.size()-result.size())/graphCycles.size();
		componentMetrics.addCounter(getName(), "filter-percentage",filterPercentage);
		return result;
	}

}
