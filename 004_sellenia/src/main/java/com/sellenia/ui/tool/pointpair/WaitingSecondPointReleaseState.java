/*
 * Reached when the first press turns into a drag; drags update the second candidate, and the
 * release enters it and restarts the pair.
 */
package com.sellenia.ui.tool.pointpair;

public class WaitingSecondPointReleaseState extends AbstractPointPairState {

	public final static String NAME = "waiting second point release";

	public WaitingSecondPointReleaseState(Context context, PointPairActions actions) {
		super(NAME, context, actions);
	}

	@Override
	public void mouseDragged(Point point) {
		actions.secondPointCandidateUpdated(point);
	}

	@Override
	public void mouseReleased(Point point) {
		actions.secondPointEntered(point);
		context.enterWaitingFirstPointState();
	}
}
