/*
 * Callbacks through which states report candidate and entered first and second points, beyond
 * GenericActions.
 */
package com.sellenia.ui.tool.pointpair;

import com.sellenia.ui.tool.GenericActions;

public interface PointPairActions extends GenericActions {

	public void firstPointCandidateUpdated(Point point);

	public void firstPointEntered(Point point);

	public void secondPointCandidateUpdated(Point point);

	public void secondPointEntered(Point point);

}
