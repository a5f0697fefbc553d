/*
 * Swing action carrying the localized NextAction.title text, handing the given delegate listener
 * to its base action class.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.ui.util.AbstractActionListenerAction;

import java.awt.event.ActionListener;

public class NextAction
extends AbstractActionListenerAction {

	private static final long serialVersionUID = -406076384315774732L;
	public NextAction(ActionListener delegate) {
		super(Messages.getString("NextAction.title"), delegate);
	}

}
