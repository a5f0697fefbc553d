/*
 * Notes action that edits a composite access point's own name and description through
 * AbstractEditNotesAction. It uses the same title key as EditAccessPointNotesAction. The Note
 * reads the composite on each call, so it always shows the current values.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.ui.note.AbstractEditNotesAction;
import com.sellenia.sitesurvey.ui.note.Note;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class EditCompositeAccessPointNotesAction extends AbstractEditNotesAction {

    private static final String TITLE = Messages.getString("EditAccessPointNotesAction.Title");
    private final CompositeAccessPoint accessPoint;

    public EditCompositeAccessPointNotesAction(final CompositeAccessPoint accessPoint, JFrame frame, CommandExecutor commandExecutor) {
        super(frame, TITLE, commandExecutor, createNote(accessPoint));
        this.accessPoint = accessPoint;
    }

    private static Note createNote(final CompositeAccessPoint accessPoint) {
        return new Note() {
            @Override
            public String getNotes() {
                // A null composite reads as empty strings here. The setters below make no such
                // check.
                return accessPoint == null ? "" : accessPoint.getDescription();
            }
            @Override
            public String getName() {
                return accessPoint == null ? "" : accessPoint.getName();
            }
        };
    }

    @Override
    public void setDescription(String updatedDescription) {
        // Writes straight to the composite, unlike the single access point action, which goes
        // through an owner.
        accessPoint.setDescription(updatedDescription);
    }

    @Override
    public void setName(String updatedName) {
        accessPoint.setName(updatedName);
    }
}
