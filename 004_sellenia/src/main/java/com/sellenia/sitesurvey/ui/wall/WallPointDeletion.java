/*
 * Gathers wall point handles through visit, and appendCommands then turns them into deletion
 * commands, so every visit must happen before appendCommands reads the list.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.survey.command.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Delete wall points, or a wall segment when only the wall points at both
 * ends of that segment are selected.
 * 
 */
public class WallPointDeletion implements CommandPreparingHandleVisitor {
		
    /**
     * Handles of other types are never added; the list keeps visit order and does not drop
     * duplicates.
     */
    private List<WallPointHandle> wallPointHandlesToBeDeleted = new ArrayList<WallPointHandle>();

    public void appendCommands(List<Command> commands) {
        // Exactly two connected handles give one command that deletes their shared segment; any
        // other selection deletes each point. Example: A and B joined by a segment yield one
        // command, while A, B and C yield three.
        if(oneWallSegmentEndPointsSelected()) {
            commands.add(deleteWallSegmentCommand());
        } else {
            for (WallPointHandle handle : wallPointHandlesToBeDeleted) {
                commands.add(handle.delete());
            }
        }
    }

    public void visit(Handle handle) {
        if(handle instanceof WallPointHandle) {
            WallPointHandle wpHandle = (WallPointHandle)handle;
            wallPointHandlesToBeDeleted.add(wpHandle);
        }
    }
    
    private boolean oneWallSegmentEndPointsSelected() {
        if(wallPointHandlesToBeDeleted.size() != 2) {
            return false;
        }
        WallPointHandle wph1 = wallPointHandlesToBeDeleted.get(0);
        WallPointHandle wph2 = wallPointHandlesToBeDeleted.get(1);
        return wph1.isConnectedTo(wph2);
    }

    private Command deleteWallSegmentCommand() {
        // The assert only runs with assertions enabled; appendCommands has already checked the
        // size before calling this.
        assert wallPointHandlesToBeDeleted.size() == 2;
        WallPointHandle wph1 = wallPointHandlesToBeDeleted.get(0);
        WallPointHandle wph2 = wallPointHandlesToBeDeleted.get(1);
        return wph1.deleteWallSegmentLeadingTo(wph2);	
    }
	
}
