/*
 * Handle visitor that can append the commands it prepared to a caller's list.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.survey.command.Command;

import java.util.List;

public interface CommandPreparingHandleVisitor extends HandleVisitor {

	void appendCommands(List<Command> cmds);
	
}
