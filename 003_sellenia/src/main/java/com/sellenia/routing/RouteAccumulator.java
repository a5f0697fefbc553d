/*
 * Plain holder of an entries list and a LongTrio of totals that starts at 0, 0, 0.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.LongTrio;

import java.util.ArrayList;

public class RouteAccumulator {
	ArrayList entries = new ArrayList(10);
	
	LongTrio totals = new LongTrio(0,0,0);
}
