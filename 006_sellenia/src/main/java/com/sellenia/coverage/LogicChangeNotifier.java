/*
 * Commons Collections Closure that tells listeners the adjustable hypothesis selection logic has
 * changed. Each object passed to execute must be an
 * AdjustablePositionHypothesisSelectionLogicListener, and it receives the logic given at
 * construction.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.estimate.logic.AdjustablePositionHypothesisSelectionLogicListener;
import com.sellenia.positioning.estimate.logic.imp.AbstractAdjustablePositionHypothesisSelectionLogic;

import org.apache.commons.collections.Closure;

public class LogicChangeNotifier implements Closure
{
    final AbstractAdjustablePositionHypothesisSelectionLogic logic;
    
    public LogicChangeNotifier(AbstractAdjustablePositionHypothesisSelectionLogic a_logic)
    {
        logic = a_logic;
    }
    
    public void execute(Object a_object)
    {
        AdjustablePositionHypothesisSelectionLogicListener listener = 
            (AdjustablePositionHypothesisSelectionLogicListener)a_object;
        listener.logicChanged(logic);
    }
}
