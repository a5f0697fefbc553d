/*
 * Memoizes computeInterference per (ch, other) key in a HashMap that never removes entries.
 * Channels more than 5 apart return 0 with no computation or caching. The method is synchronized,
 * so subclass computations run under the instance lock.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.util.collections.ObjectPair;

import java.util.HashMap;

public abstract class InterferenceCache implements
    NextGenerationRadioChannelInfoProvider {
  private HashMap cache = new HashMap();

  public InterferenceCache() {
  }

  public synchronized double getInterference(NextGenerationRadioChannel ch,
      NextGenerationRadioChannel other) {
    ObjectPair key = new ObjectPair(ch, other);

    // Example: channels 1 and 7 differ by 6 and give 0, while channels 1 and 6 differ by 5 and are
    // computed.
    if(Math.abs(ch.getChannel() - other.getChannel()) > 5) { return 0; }

    Double d = (Double) cache.get(key);
    if (d == null) {
      double value = computeInterference(ch, other);
      cache.put(key, new Double(value));

      return value;
    }
    else {
      return d.doubleValue();
    }
  }

  protected abstract double computeInterference(NextGenerationRadioChannel ch,
      NextGenerationRadioChannel other);
}
