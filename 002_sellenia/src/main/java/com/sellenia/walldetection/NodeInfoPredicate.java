/*
 * Test applied to a graph node together with its link-point info.
 */
package com.sellenia.walldetection;

public interface NodeInfoPredicate {

	public boolean accepts(Assignment assignment, WallFragmentLinkPoint nodeInfo);

}
