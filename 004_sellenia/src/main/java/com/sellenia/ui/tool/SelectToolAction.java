/*
 * A Swing action that makes its tool the context's active tool and stores, under the SELECTED key,
 * whether that tool is currently active. The value is refreshed at construction, after each
 * action, and whenever the context reports an active-tool change, so bound controls can show the
 * current selection.
 */
package com.sellenia.ui.tool;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.util.ToolTipUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToggleButton;

public class SelectToolAction extends AbstractAction {

	public static final String SELECTED = "SelectToolAction.Selected"; 

    private static final long serialVersionUID = -365828221995466266L;
    protected final ToolContext toolContext;
	protected final Tool tool;


	public SelectToolAction(ToolContext toolContext, Tool tool) {
		super(tool.getName());
		putValue(Action.SMALL_ICON, tool.getIcon());
		putValue(Action.LONG_DESCRIPTION, createTooltipHTML(tool));
		putValue(Action.SHORT_DESCRIPTION, createTooltipHTML(tool));
		this.toolContext = toolContext;
		this.tool = tool;
		// updateSelected reads toolContext and tool, so both fields must be assigned before this
		// call.
		updateSelected();
		initActiveToolUpdateListener();
	}

	private void initActiveToolUpdateListener() {
		toolContext.addActiveToolUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				updateSelected();
			}
		});
	}

	protected void updateSelected() {
		// Equality is called on the context's active tool, so that tool must be non-null here.
		putValue(SELECTED, Boolean.valueOf(toolContext.getTool().equals(tool)));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		toolContext.setTool(tool);
		updateSelected();
	}

	public boolean hasTool(Tool tool) {
		return this.tool.equals(tool);
	}

	public Tool getTool() {
		return tool;
	}

	public void addDropDownSupportFor(JToggleButton button) {
	}

	private String createTooltipHTML(Tool tool) {
		return ToolTipUtil.createHtmlTooltip(tool.getHTMLDescription());
	}

}
