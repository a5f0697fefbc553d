/*
 * Callback that receives two consecutive fragments of a cycle and the averaged point where they
 * meet.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

public interface FragmentJoinListener {

	public void onFragmentJoin(EdgeFragment<GraphEdge3> frag1, EdgeFragment<GraphEdge3> frag2, Point2D avgEdge);

}
