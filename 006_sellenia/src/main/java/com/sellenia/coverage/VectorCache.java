package com.sellenia.coverage;

import java.util.Iterator;

public interface VectorCache extends AccuracyEvent {
   /**
    * Returns an iterator over the entries held for the given survey.
    */
   Iterator iteratorFor(long surveyId);
   int size();
}
