package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;

/**
 * MarkedLookupSelector implements a context filter{@link ContextFilter2} that
 * reduces a channel to the ID with the highest score.  {@link MapStateFilter}
 *
 */
public class MarkedLookupSelector implements ContextFilter2, MapStateFilter
{

  private DoubleLookup scores;
  private IdentityRegistry resultHandler;

  public MarkedLookupSelector(final int boxCount,
                              final IdentityRegistry resultHandler)
  {
      scores = new DoubleLookup(boxCount);
      this.resultHandler = resultHandler;
  }

  @Override
  public boolean matches(TimeWindowFilter filter, AccumulatingValue nodeContext)
  {
     // Cleared first, so only ids marked during this call are compared.
     scores.clear();
     filter.accepts(this);
     int bestScoreIndex = -1;
     double highScore = -1;
     for (int s = 0; s < scores.getMarkedCount(); ++s) {
        int index = scores.getMarked(s);
        double score = scores.lookupValue(index);
        // Strict comparison keeps the first id among equal scores. accepts gives every id 1.0, so
        // the first marked id wins.
        if (highScore < score) {
           highScore = score;
           bestScoreIndex = index;
        }
     }

     // record the value if we got it.
     if (bestScoreIndex >= 0) {
       resultHandler.bindId(bestScoreIndex, nodeContext);

       return true;
     }
     return false;
  }

  @Override
  public boolean accepts(AccumulatingValue value)
  {
     // The allocated id is narrowed to int and must fit within boxCount.
     int ctxID = (int)resultHandler.allocateId(value);
     scores.updateValue(ctxID, 1.0);
     return true;
  }


}
