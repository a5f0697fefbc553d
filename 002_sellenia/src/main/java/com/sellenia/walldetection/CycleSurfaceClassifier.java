/*
 * Sorts each cycle into room, wall-element or pillar surfaces by testing three size filters in
 * that order, and keeps a tally per kind that reportCounts publishes as component metrics.
 * configure must run before classify, since the filters are only built there. When a print-stream
 * pool is set, each accepted cycle's points also go to a per-kind, per-level debug stream.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.config.CycleClassifierConfig;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.util.Counter;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;

public class CycleSurfaceClassifier implements CycleClassifier {
	private RoomFilter roomCycleFilter;
	private WallElementFilter wallElementFilter;
	private Counter roomCounter = new Counter();
	private Counter wallElementCounter = new Counter();
	private Counter pillarCounter = new Counter();
	protected PrintStreamPool printStreamPool = null;
	protected PerformanceAnalyzer performanceAnalyzer = PerformanceAnalyzer.NONE;
	protected ComponentMetrics componentMetrics = ComponentMetrics.NONE;
	private String metricsPrefix;
	private ShapeFilter pillarFilter;

	@Override
	public void configure(double pixelsPerMeter, double wallFragmentMergeLength, CycleClassifierConfig cycleClassifierConfig) {
		// The pillar filter takes metres before the pixel scale, the reverse argument order of the
		// wall-element filter.
		roomCycleFilter = new RoomSizeFilter(pixelsPerMeter, cycleClassifierConfig);
		wallElementFilter = new WallElementCycleFilter(pixelsPerMeter, cycleClassifierConfig.getMinWallElementCycleLenghtMeters());
		pillarFilter = new AbsoluteSizeFilter(cycleClassifierConfig.getMinPillarDimensionMeters(), pixelsPerMeter);
	}
	
	@Override
	public final void setMetrics(PerformanceAnalyzer performanceAnalyzer,
			ComponentMetrics componentMetrics, String prefix) {
		this.performanceAnalyzer=performanceAnalyzer;
		this.componentMetrics = componentMetrics;
		this.metricsPrefix = prefix;
	}

	@Override
	public final void setPrintStreamPool(PrintStreamPool pool) {
		printStreamPool = pool;
	}
	
	/**
	 * The first filter that accepts decides the branch, and later filters are not tried. Cycles
	 * reaching the debug output or the wall-element orientation check are cast to CycleNode, so
	 * they must be CycleNode instances.
	 */
	@Override
	public SurfaceType classify(GraphCycle cycle, int level) {		
		if(roomCycleFilter.accepts(cycle)) {
			if(printStreamPool!=null) {
				// The index given to writePoints is the tally before this cycle is counted, so
				// each kind numbers its cycles in sequence.
				PrintStream ps = printStreamPool.getOutput("room-level-"+level);
				ps.println("#Level:"+level+" hasParent:"+(((CycleNode)cycle).getParent().isPresent()?"yes":"no")+" "+(cycle.isClockwise() ? "clockwise" : "anticlockwise"));
				cycle.writePoints(ps,roomCounter.getValue(),false);
			}
			roomCounter.update(1);
			// Clockwise rooms are inner wall surfaces; anticlockwise ones are outer.
			return cycle.isClockwise() ? SurfaceType.ROOM_WALL_INNER_SURFACE : SurfaceType.ROOM_WALL_OUTER_SURFACE;
		} else if(wallElementFilter.accepts(cycle)) {
			if(printStreamPool!=null) {
				PrintStream ps0 = printStreamPool.getOutput("wall-element-level-"+level);
				ps0.println("#Level:"+level+" hasParent:"+(((CycleNode)cycle).getParent().isPresent()?"yes":"no")+" "+(cycle.isClockwise() ? "clockwise" : "anticlockwise"));
				cycle.writePoints(ps0,wallElementCounter.getValue(),false);
			}
			// A long enough cycle counts as a wall element only if it is anticlockwise or has no
			// parent. A clockwise cycle with a parent falls through to UNDEFINED without the
			// pillar filter being tried, though its points were already written above.
			if(!cycle.isClockwise() || !((CycleNode)cycle).getParent().isPresent()) {
				wallElementCounter.update(1);
				return SurfaceType.WALL_ELEMENT_OUTER_SURFACE;
			}
		} else if(pillarFilter.accepts(cycle)) {
			if(printStreamPool!=null) {
				PrintStream ps0 = printStreamPool.getOutput("pillar-level-"+level);
				ps0.println("#Level:"+level+" hasParent:"+(((CycleNode)cycle).getParent().isPresent()?"yes":"no")+" "+(cycle.isClockwise() ? "clockwise" : "anticlockwise"));
				cycle.writePoints(ps0,pillarCounter.getValue(),false);				
			}
			pillarCounter.update(1);
			return SurfaceType.PILLAR_OUTER_SURFACE;
		}
		return SurfaceType.UNDEFINED;
	}

	@Override
	public void reportCounts() {
		componentMetrics.addCounter(metricsPrefix, "room-cycle-count", roomCounter.getValue());
		componentMetrics.addCounter(metricsPrefix, "wall-element-cycle-count", wallElementCounter.getValue());
		componentMetrics.addCounter(metricsPrefix, "pillar-cycle-count", pillarCounter.getValue());
	}

}
