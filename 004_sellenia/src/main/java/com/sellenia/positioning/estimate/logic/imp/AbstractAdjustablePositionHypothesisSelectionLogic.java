/*
 * Base for adjustable selection logics: keeps a name, the current quality and a list of listeners.
 * Each setQuality call stores the value and then notifies every registered listener through a
 * LogicChangeNotifier. Subclasses read the protected quality when they select hypotheses.
 */
package com.sellenia.positioning.estimate.logic.imp;

import com.sellenia.positioning.estimate.logic.AdjustablePositionHypothesisSelectionLogic;
import com.sellenia.positioning.estimate.logic.AdjustablePositionHypothesisSelectionLogicListener;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;
import com.sellenia.visualization.Quality;
import com.sellenia.coverage.LogicChangeNotifier;

public abstract class AbstractAdjustablePositionHypothesisSelectionLogic implements
		AdjustablePositionHypothesisSelectionLogic {

	private String name;

	/**
	 * Stays null until setQuality is called, so subclasses must handle a null quality.
	 */
	protected Quality quality = null;

	private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();

	public AbstractAdjustablePositionHypothesisSelectionLogic(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Listeners are notified on every call, even when the value is null or unchanged.
	 */
	public void setQuality(Quality quality) {
		this.quality = quality;
		notifyListeners();
	}

	public void addListener(
			AdjustablePositionHypothesisSelectionLogicListener listener) {
		listeners.add(listener);
	}

	public void removeListener(
			AdjustablePositionHypothesisSelectionLogicListener listener) {
		listeners.remove(listener);
	}

	protected void notifyListeners() {
		listeners.forEachElement(new LogicChangeNotifier(this));
	}

}
