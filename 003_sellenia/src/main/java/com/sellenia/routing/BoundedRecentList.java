/*
 * Keeps the most recently added objects, newest first, up to a fixed count. It also holds a
 * quality value and a validity flag for ModelProvider; until the setters are called these read as
 * NaN and false.
 */
package com.sellenia.routing;

import java.util.Iterator;
import java.util.LinkedList;

public class BoundedRecentList implements ModelProvider {
	int maxSize;
	LinkedList items = new LinkedList();
	private double value = Double.NaN;
	private boolean flag = false;
	
	public BoundedRecentList(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Re-adding an object moves it to the front instead of duplicating it. E.g. with maxSize 2
	 * holding [A, B], add(A) gives [A, B] and add(C) then gives [C, A], dropping B.
	 */
	public void add(Object obj) {
		items.remove(obj);
		items.addFirst(obj);
		if (items.size()  > maxSize) {
			items.removeLast();
		}
	}

	public Iterator iterator() {
		return items.iterator();
	}

	@Override
	public double getQuality() {
		return value;
	}

	public void setValue(double d) {
		value  = d;
	}

	public void setFlag(boolean b) {
		flag  = b;
	}

	@Override
	public boolean isValid() {
		return flag;
	}

}
