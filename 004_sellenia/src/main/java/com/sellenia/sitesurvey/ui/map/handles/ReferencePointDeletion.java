/*
 * During visit it collects ReferencePointHandle instances and ignores all other handles.
 * appendCommands adds each collected handle's delete command to the given list, in the order the
 * handles were visited.
 */
package com.sellenia.sitesurvey.ui.map.handles;

import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.survey.ReferencePointHandle;
import com.sellenia.survey.command.Command;

import java.util.ArrayList;
import java.util.List;

public class ReferencePointDeletion implements CommandPreparingHandleVisitor {

    /**
     * The list is never cleared, so a second appendCommands call adds the same delete commands
     * again.
     */
    private final List<ReferencePointHandle> handles = 
        new ArrayList<ReferencePointHandle>();
    
    public void appendCommands(List<Command> commands) {
        for (ReferencePointHandle handle : handles) {
            commands.add(handle.delete());
        }
    }

    public void visit(Handle handle) {
        if (handle instanceof ReferencePointHandle) {
            handles.add((ReferencePointHandle)handle);
        }
    }

}
