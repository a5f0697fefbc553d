/*
 * Notes action for a single access point that reads and writes the name and description of the
 * composite owning it, not of the access point itself. The Note given to AbstractEditNotesAction
 * looks up the owner on each call, so it always follows the current owner. An access point without
 * an owner shows empty strings, and updates to it are silently dropped. The title text comes from
 * Messages.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.ui.note.AbstractEditNotesAction;
import com.sellenia.sitesurvey.ui.note.Note;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class EditAccessPointNotesAction extends AbstractEditNotesAction {

    private static final String TITLE = Messages.getString("EditAccessPointNotesAction.Title");
    private final AccessPoint accessPoint;

    public EditAccessPointNotesAction(final AccessPoint accessPoint, JFrame frame, CommandExecutor commandExecutor) {
        super(frame, TITLE, commandExecutor, createNote(accessPoint));
        this.accessPoint = accessPoint;
    }

    /**
     * This is static because it runs inside the super(...) call, before the accessPoint field is
     * assigned. It therefore captures the parameter instead.
     */
    private static Note createNote(final AccessPoint accessPoint) {
        return new Note() {
            @Override
            public String getNotes() {
                CompositeAccessPoint owner = accessPoint.getOwner();
                return owner == null ? "" : owner.getDescription();
            }
            @Override
            public String getName() {
                CompositeAccessPoint owner = accessPoint.getOwner();
                return owner == null ? "" : owner.getName();
            }
        };
    }

    @Override
    public void setDescription(String updatedDescription) {
        // The owner is looked up again at write time, so an access point that has lost its owner
        // since the dialog opened simply ignores the change.
        CompositeAccessPoint owner = accessPoint.getOwner();
        if (owner != null) {
            owner.setDescription(updatedDescription);
        }
    }

    @Override
    public void setName(String updatedName) {
        CompositeAccessPoint owner = accessPoint.getOwner();
        if (owner != null) {
            owner.setName(updatedName);
        }
    }
}
