/*
 * During visit it collects handles that are AlignmentAxisHandle instances and ignores the rest.
 * appendCommands then adds each collected handle's delete command to the caller's list, in visit
 * order.
 */
package com.sellenia.sitesurvey.ui.map.handles;

import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.referencepoint.AlignmentAxisHandle;
import com.sellenia.survey.command.Command;

import java.util.ArrayList;
import java.util.List;

public class AlignmentAxisPositionDeletion implements CommandPreparingHandleVisitor {

    /**
     * This list is never cleared, so every call to appendCommands adds commands again for all
     * handles visited so far.
     */
    List<Handle> handles = new ArrayList<Handle>();
    
    public void appendCommands(List<Command> commands) {
        for (Handle handle : handles) {
            commands.add(handle.delete());
        }        
    }

    public void visit(Handle handle) {
        if (handle instanceof AlignmentAxisHandle) {
            handles.add(handle);
        }
    }

}
