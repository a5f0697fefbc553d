/*
 * Forwards each mouse event to the current state object. Acting as that state's Context, it
 * replaces the state with a freshly built one when asked. It starts in the waiting-first-point
 * state, and every state created here shares this machine and the same actions.
 */
package com.sellenia.ui.tool.pointpair;

public class PointPairStateMachine implements Context, MouseEventHandler {

	private final PointPairActions actions;
	private PointPairState currentState;

	public PointPairStateMachine(PointPairActions actions) {
		this.actions = actions;
		// Setting an initial state here means the forwarding methods never meet a null
		// currentState.
		this.enterWaitingFirstPointState();
	}

	public String getCurrentStateName() {
		return currentState.getName();
	}

	public void mouseClicked(Point point) {
		currentState.mouseClicked(point);
	}

	public void mouseDragged(Point point) {
		currentState.mouseDragged(point);
	}

	public void mouseMoved(Point point) {
		currentState.mouseMoved(point);
	}

	public void mousePressed(Point point) {
		currentState.mousePressed(point);
	}

	public void mouseReleased(Point point) {
		currentState.mouseReleased(point);
	}

	public void enterWaitingFirstPointState() {
		currentState = new WaitingFirstPointState(this, actions);
	}

	public void enterWaitingSecondPointClickState() {
		currentState = new WaitingSecondPointClickState(this, actions);
	}

	public void enterWaitingSecondPointReleaseState() {
		currentState = new WaitingSecondPointReleaseState(this, actions);
	}

	public void enterRecognizingSecondPointGestureState() {
		currentState = new RecognizingSecondPointGestureState(this, actions);
	}

}
