/*
 * Swing action, labelled from the message bundle, that opens the grouping options dialog through
 * its controller.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GroupingOptionsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private final GroupingOptionsController groupingOptionsController;

	public GroupingOptionsAction(GroupingOptionsController groupingOptionsController) {
		super(Messages.getString("GroupingOptionsAction.title")); //$NON-NLS-1$
		this.groupingOptionsController = groupingOptionsController;
	}

	/**
	 * Delegates to start, which loads, shows and, if committed, applies the options.
	 */
	public void actionPerformed(ActionEvent e) {
		groupingOptionsController.start();
	}

}
