/*
 * Lets a state switch the machine to one of four point-pair states.
 */
package com.sellenia.ui.tool.pointpair;

public interface Context {

	void enterWaitingFirstPointState();

	void enterWaitingSecondPointClickState();

	void enterWaitingSecondPointReleaseState();

	void enterRecognizingSecondPointGestureState();

}
