/*
 * Builds a titled panel of radio buttons for choosing the report format and reads the choice back.
 * Only RTF and PDF get buttons, with RTF preselected. All buttons share one ButtonGroup, so one
 * choice stays selected.
 */
package com.sellenia.sitesurvey.ui.report;

import com.sellenia.ui.panel.VerticalPanelBuilder;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class ReportTypeSelectionController {

	private JComponent reportTypePanel;
	private ButtonGroup reportTypeButtons = new ButtonGroup();

	public ReportTypeSelectionController(int width) {
		VerticalPanelBuilder builder = new VerticalPanelBuilder();
		builder.addRelatedRow(createButton(ReportType.RTF, true));
		builder.addRelatedRow(createButton(ReportType.PDF, false));

		reportTypePanel = builder.getResult();
		reportTypePanel.setBorder(BorderFactory.createTitledBorder(com.sellenia.sitesurvey.ui.project.Messages.getString("ReportTypeSelectionController.DocumentFormatTitle")));
		// Sets the width to the given value and keeps the height the layout computed.
		reportTypePanel.setPreferredSize(new Dimension(width, reportTypePanel.getPreferredSize().height));
	}

	public JComponent getReportTypePanel() {
		return reportTypePanel;
	}

	private JRadioButton createButton(ReportType type, boolean selected) {
		JRadioButton button = new JRadioButton(type.getName());
		// The display name doubles as the action command, which getReportType turns back into a
		// constant.
		button.setActionCommand(type.getName());
		button.setSelected(selected);
		reportTypeButtons.add(button);
		return button;
	}

	public ReportType getReportType() {
		// Always finds a selection because the RTF button starts selected; the name goes back
		// through fromString.
		return ReportType.fromString(reportTypeButtons.getSelection().getActionCommand());
	}
}
