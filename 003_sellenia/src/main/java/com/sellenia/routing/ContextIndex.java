/*
 * Pairs a Context with two id collections: pendingIds keeps insertion order and repeats, while
 * sortedIds keeps each id once in ascending order.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Context;

import java.util.LinkedList;
import java.util.TreeSet;

public class ContextIndex {
	
	Context context;
	LinkedList pendingIds = new LinkedList();
	TreeSet sortedIds = new TreeSet();
	
	public ContextIndex(Context context) {
		this.context = context;
	}

	public TreeSet getSortedIds() {
		return sortedIds;
	}

	public boolean addPending(long id) {
		return pendingIds.add(Long.valueOf(id));
	}

	public boolean addSorted(long id) {
		// Returns false when the id is already present.
		return sortedIds.add(id);
	}

	public Context getContext() {
		return context;
	}
}
