/*
 * Reached when the first press ends in a click; the next click enters the second point and
 * restarts at waiting for the first.
 */
package com.sellenia.ui.tool.pointpair;

public class WaitingSecondPointClickState extends AbstractPointPairState {

	public final static String NAME = "waiting second point click";

	public WaitingSecondPointClickState(Context context, PointPairActions actions) {
		super(NAME, context, actions);
	}

	@Override
	public void mouseClicked(Point point) {
		actions.secondPointEntered(point);
		context.enterWaitingFirstPointState();
	}

	@Override
	public void mouseMoved(Point point) {
		//Update second point candidate
		actions.secondPointCandidateUpdated(point);
	}

}
