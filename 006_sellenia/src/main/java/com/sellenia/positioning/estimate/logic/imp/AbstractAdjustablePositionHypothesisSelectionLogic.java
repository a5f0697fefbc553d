/*
 * Base for named, adjustable hypothesis selection logics. It holds an optional Quality and a
 * listener collection, and notifyListeners, called by setQuality and available to subclasses,
 * hands a LogicChangeNotifier wrapping this logic to each registered listener.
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
     * Stays null until setQuality is called, so subclasses reading it directly may see null.
     */
    protected Quality quality = null;
    
    private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();
    
    public AbstractAdjustablePositionHypothesisSelectionLogic(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
    @Override
    public void setQuality(Quality quality){
    	this.quality = quality;
    	// Notification follows the assignment, so listeners already see the new quality.
    	notifyListeners();
    }

    @Override
    public void addListener(AdjustablePositionHypothesisSelectionLogicListener listener)
    {
        listeners.add(listener);
    }
    
    @Override
    public void removeListener(AdjustablePositionHypothesisSelectionLogicListener listener)
    {
        listeners.remove(listener);
    }
    
    protected void notifyListeners()
    {
        listeners.forEachElement(new LogicChangeNotifier(this));
    }
}
