/*
 * Swing action carrying the localized RefreshAction.title text, handing the given delegate
 * listener to its base action class.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.ui.util.AbstractActionListenerAction;

import java.awt.event.ActionListener;

public class RefreshAction
extends AbstractActionListenerAction {

	private static final long serialVersionUID = 3880067325548206374L;

	public RefreshAction(ActionListener delegate) {
		super(Messages.getString("RefreshAction.title"), delegate);
	}

}
