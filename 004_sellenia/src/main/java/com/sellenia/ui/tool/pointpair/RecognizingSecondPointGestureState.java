/*
 * Follows the press on the first point: a click switches to placing the second point by click,
 * while a drag reports a candidate and switches to drag-and-release.
 */
package com.sellenia.ui.tool.pointpair;

public class RecognizingSecondPointGestureState extends AbstractPointPairState {

	public final static String NAME = "recognizing second point gesture";

	public RecognizingSecondPointGestureState(Context context, PointPairActions actions) {
		super(NAME, context, actions);
	}

	@Override
	public void mouseClicked(Point point) {
		context.enterWaitingSecondPointClickState();
	}

	@Override
	public void mouseDragged(Point point) {
		actions.secondPointCandidateUpdated(point);
		context.enterWaitingSecondPointReleaseState();
	}
}
