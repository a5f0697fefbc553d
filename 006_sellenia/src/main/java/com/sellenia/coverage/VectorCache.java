package com.sellenia.coverage;

import java.util.Iterator;

public interface VectorCache extends AccuracyEvent {
   /**
    * Returns an iterator over the entries held for os.
    */
   Iterator iteratorFor(long os);
   int size();
}
