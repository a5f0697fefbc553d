/*
 * Wraps a PositioningCalculator and forwards every calculator call to it unchanged, returning the
 * delegate's result. When the delegate is null, each call falls back to a neutral answer instead:
 * false, null, -1 or doing nothing. As an Updatable it can be cut loose at runtime: update() swaps
 * the delegate for the shared null instance, so callers keep holding this wrapper while the work
 * behind it changes.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.estimate.PositioningProblem;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningStateAnalyzer;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.MultiTaskManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ForwardingPositioningListener implements Updatable,
		PositioningCalculator {

	/**
	 * Not final, because update() replaces it; it may also be null if the constructor was given
	 * null, which the per-call checks handle.
	 */
	private PositioningCalculator delegate;

	public ForwardingPositioningListener(PositioningCalculator delegate) {
		this.delegate = delegate;
	}

	@Override
	public void analyzeState(TrackingListener listener,
			PositioningStateAnalyzer state, CalculationState errorListener) {
		// Every method repeats this check on the field at call time, so a null delegate turns each
		// call into a no-op or a default result instead of a NullPointerException.
		if (delegate != null) {
			delegate.analyzeState(listener, state, errorListener);
		}
	}

	@Override
	public boolean addPoint(long sourceIndex, MapPoint position,
			TrackingListener listener, CalculationState errorListener) {
		if (delegate != null) {
			return delegate
					.addPoint(sourceIndex, position, listener, errorListener);
		}
		// Reports that nothing was added when there is no delegate; addCoordinates, addValue and
		// addPointAt follow the same rule.
		return false;
	}

	@Override
	public boolean addCoordinates(long sourceIndex, double x, double y,
			TrackingListener listener, CalculationState errorListener) {
		if (delegate != null) {
			return delegate.addCoordinates(sourceIndex, x, y, listener,
					errorListener);
		}
		return false;
	}

	@Override
	public boolean addValue(long sourceIndex, double value,
			TrackingListener listener, CalculationState errorListener) {
		if (delegate != null) {
			return delegate.addValue(sourceIndex, value, listener, errorListener);
		}
		return false;
	}

	@Override
	public TrackingListener createTarget(TargetObjectInfo trackdata) {
		if (delegate != null) {
			return delegate.createTarget(trackdata);
		}
		// Without a delegate no tracker is created; callers receive null and must check it before
		// passing it to the other methods.
		return null;
	}

	@Override
	public CalculationState getState() {
		if (delegate != null) {
			return delegate.getState();
		}
		return null;
	}

	@Override
	public void releaseTarget(TrackingListener tracker) {
		if (delegate != null) {
			delegate.releaseTarget(tracker);
		}
	}

	@Override
	public void applyOptions(HashMap options) {
		if (delegate != null) {
			delegate.applyOptions(options);
		}
	}

	@Override
	public int countMatches(TrackingListener tracker, TaggedMapPoint[] slots) {
		if (delegate != null) {
			return delegate.countMatches(tracker, slots);
		}
		// With no delegate the result is -1, which is distinct from a count of zero.
		return -1;
	}

	@Override
	public boolean isValid(TrackingListener listener) {
		if (delegate != null) {
			return delegate.isValid(listener);
		}
		return false;
	}

	@Override
	public void calculate(DiscreteTopologyLike zoneCollection,
			DiscreteTopology topology, AbstractSignalModel networkModel,
			ModelService modelService, SurveyModelService quantityModel,
			EdgeDataSource routeNetwork, CoordinateSystemManager cSysManager,
			NextGenerationRadioChannelInfoProvider infoProvider, List parameters)
			throws InterruptedException {
		// The whole calculation runs in the delegate; with no delegate this returns at once and
		// never throws InterruptedException.
		if (delegate != null) {
			delegate.calculate(zoneCollection, topology, networkModel,
					modelService, quantityModel, routeNetwork, cSysManager,
					infoProvider, parameters);
		}
	}

	@Override
	public void processAll(Iterator iterator, QualityTracker tracker,
			CalculationState errorListener) {
		if (delegate != null) {
			delegate.processAll(iterator, tracker, errorListener);
		}
	}

	@Override
	public void setTaskManager(MultiTaskManager multiTaskManager) {
		if (delegate != null) {
			delegate.setTaskManager(multiTaskManager);
		}
	}

	@Override
	public void awaitCompletion() throws InterruptedException {
		// Without a delegate there is nothing to wait for, so this returns immediately.
		if (delegate != null) {
			delegate.awaitCompletion();
		}
	}

	@Override
	public PositioningProblem createProblem(TrackingListener tokens,
			IndexedItems expectTime, TimeSeries2 coordinateobject,
			CalculationState errorListener) {
		if (delegate != null) {
			return delegate.createProblem(tokens, expectTime, coordinateobject,
					errorListener);
		}
		// createProblem and createProblemForQuantities both yield null when nothing is delegated.
		return null;
	}

	@Override
	public PositioningProblem createProblemForQuantities(
			TrackingListener tokens, IndexedItems expectTime,
			TimeSeries2 coordinateobject, QuantityIDSet quantityIds,
			CalculationState errorListener) {
		if (delegate != null) {
			return delegate.createProblemForQuantities(tokens, expectTime,
					coordinateobject, quantityIds, errorListener);
		}
		return null;
	}

	@Override
	public void update() {
		// After this call the null check passes, so every method reaches NULL_INSTANCE and gets
		// whatever that shared instance returns rather than the defaults written here.
		delegate = PositioningCalculator.NULL_INSTANCE;
	}

	@Override
	public boolean addPointAt(long timestamp, MapPoint point, double x,
			double y, TrackingListener tracker, CalculationState errorListener) {
		if (delegate != null) {
			return delegate.addPointAt(timestamp, point, x, y, tracker,
					errorListener);
		}
		return false;
	}

}
