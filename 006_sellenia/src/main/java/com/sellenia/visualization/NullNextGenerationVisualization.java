/*
 * Stands in as a visualization that draws nothing: every update and listener-registration method
 * has an empty body, and the area queries hand back one shared zero-length array, so callers can
 * loop over the result without null checks. The one exception is getAreas over a time range, which
 * returns null. The object is its own active-quantities listener and its own progress listener.
 * The range listener it exposes is a single static MediumUsageModel shared by all instances.
 */
package com.sellenia.visualization;

import com.sellenia.coverage.MediumUsageModel;
import com.sellenia.coverage.NullRangeListener;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.progress.MultiTaskProgressListener;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class NullNextGenerationVisualization implements NextGenerationVisualization {
	/**
	 * Shared instance; the class keeps no per-instance state, so one object can serve every
	 * caller.
	 */
	public static final NullNextGenerationVisualization INSTANCE = new NullNextGenerationVisualization();
	
	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return "Null visualization";
	}
	
	private static NullRangeListener rangeListener = new MediumUsageModel();
	
	/**
	 * {@inheritDoc}
	 */
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }

	/**
	 * {@inheritDoc}
	 */
	public void interestRegionUpdated( InterestRegion interestRegion ) {
	}
	
    /**
     * Zero-length array returned by the area queries, so a caller's loop over the result runs zero
     * times.
     */
    private static LinkedList[] emptyAreas = new LinkedList[0];

	/**
	 * {@inheritDoc}
	 */
	public List[] getAreas( long id ) {
		return emptyAreas;
	}

	/**
     * {@inheritDoc}
     */
    public List[] getSmoothedAreas( long id, double smoothRadius ) {
        return emptyAreas;
    }

	
	/**
	 * {@inheritDoc}
	 */
	public List[] getZoneAreas(long id) {
		return emptyAreas;
	}
	
	/**
	 * Unlike the other area queries, this one returns null rather than the empty array, so its
	 * callers have to check for null.
	 */
	public List[] getAreas( long beginTime, long endTime ) throws InterruptedException {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List[] getAreas() {
		return emptyAreas;
	}

    /**
     * {@inheritDoc}
     */
    public List[] getSmoothedAreas( double smoothRadius ) {
        return emptyAreas;
    }

	/** {@inheritDoc}
     */
    public List[] getZoneAreas() {
        return emptyAreas;
    }
    
	public void activeQuantitiesUpdated(TreeSet quantities) {
	}

	/**
	 * {@inheritDoc}
	 */
	public ActiveQuantitiesListener getActiveQuantitiesListener() {
		// Returning this works because the class itself implements the listener methods, all as
		// no-ops.
		return this;
	}

    /**
     * {@inheritDoc}
     */
    public void activeQuantitiesUpdated( QuantityIDSet quantities ) {
    }
    
    /**
     * {@inheritDoc}
     */
    public void visualizationProgressListenerUpdated( VisualizationProgress listener ) {
    }
    
    /**
     * {@inheritDoc}
     */
    public VisualizationProgressListener getVisualizationProgressListener() {
        return this;
    }

    public void addProgressListener( MultiTaskProgressListener listener ) {
    }

    public void removeProgressListener( MultiTaskProgressListener listener ) {
    }

	/**
	 * {@inheritDoc}
	 */
	public void nullify() {
	}
}
