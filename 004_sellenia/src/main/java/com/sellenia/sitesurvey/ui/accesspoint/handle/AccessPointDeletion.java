/*
 * Collects the access point handles among the visited handles and ignores handles of any other
 * type. After visiting, appendCommands adds one delete command per collected handle to the
 * caller's list, in visit order.
 */
package com.sellenia.sitesurvey.ui.accesspoint.handle;

import com.sellenia.sitesurvey.ui.accesspoint.AccessPointHandle;
import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.survey.command.Command;

import java.util.ArrayList;
import java.util.List;

public class AccessPointDeletion implements CommandPreparingHandleVisitor {

	private final List<AccessPointHandle> apHandles = new ArrayList<>();
	
	@Override
	public void appendCommands(List<Command> commands) {
		for (AccessPointHandle handle : apHandles) {
			Command command = handle.delete();
			commands.add(command);
		}
	}

	@Override
	public void visit(Handle handle) {
		if (handle instanceof AccessPointHandle) 
			apHandles.add((AccessPointHandle) handle);
	}

}
