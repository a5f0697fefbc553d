/*
 * Interface for a store that takes SlotCallback entries, keeps a settable threshold and checks
 * start/end pairs. collect fills a collection given maxCount, a ValueAcceptor and an alternates
 * list.
 */
package com.sellenia.routing;

import java.util.Collection;
import java.util.List;

public interface RouteStore {
	public boolean isValidPair(int start, int end);

	public void clear();

	public void setThreshold(double threshold);
	public double getThreshold();
	public int size();
	
	public void add(SlotCallback callback);

	public boolean collect(int maxCount, Collection store, ValueAcceptor rule, List alternates);
}
