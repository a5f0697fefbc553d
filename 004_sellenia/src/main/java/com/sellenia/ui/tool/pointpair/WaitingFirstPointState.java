/*
 * Initial state: moves report first-point candidates, and a press fixes the first point and starts
 * gesture recognition.
 */
package com.sellenia.ui.tool.pointpair;

public class WaitingFirstPointState extends AbstractPointPairState {

	public final static String NAME = "waiting first point";

	public WaitingFirstPointState(Context context, PointPairActions actions) {
		super(NAME, context, actions);
	}

	@Override
	public void mouseMoved(Point point) {
		actions.firstPointCandidateUpdated(point);
	}

	@Override
	public void mouseClicked(Point point) {
		//A click restarts waiting for the first point
		context.enterWaitingFirstPointState();
	}

	@Override
	public void mousePressed(Point point) {
		actions.firstPointEntered(point);
		// Seeding the candidate at the press point gives a zero-length pair until the mouse moves.
		actions.secondPointCandidateUpdated(point);
		context.enterRecognizingSecondPointGestureState();
	}
}
