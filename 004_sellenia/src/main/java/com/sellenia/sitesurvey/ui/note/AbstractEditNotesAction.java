/*
 * Swing action that opens a notes dialog for one Note and writes edits back through the subclass's
 * setName and setDescription. The dialog's listener runs both setter calls inside one
 * AtomicOperationCommand through the command executor. The action's small icon shows whether the
 * note's text is empty; the constructor sets it once, and update must be called again after
 * changes for the icon to follow.
 */
package com.sellenia.sitesurvey.ui.note;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;

public abstract class AbstractEditNotesAction extends AbstractAction {

  private EditNotesView editNotesView;
  private final Note note;

  private static final Icon NO_NOTES_ICON = IconManager
      .getIcon("paper_empty.png"); //$NON-NLS-1$
  private static final Icon NOTES_ICON = IconManager
      .getIcon("paper.png"); //$NON-NLS-1$

  public AbstractEditNotesAction(final JFrame frame,
      final String dialogTitle,
      final CommandExecutor commandExecutor,
      final Note note) {

    this.note = note;
    editNotesView = new EditNotesView(frame, dialogTitle,
        createNotesUpdateListener(commandExecutor));
    update();
  }

  private NotesUpdateListener createNotesUpdateListener(final CommandExecutor commandExecutor) {
    return new NotesUpdateListener() {
      public void notesAndNameUpdated(final String updatedName,
          final String updatedDesc) {

        commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
          public void run() {
            // Unchanged fields are skipped, so pressing OK without edits calls neither setter.
            if (!note.getName().equals(updatedName)) {
              setName(updatedName);
            }
            if (!note.getNotes().equals(updatedDesc)) {
              setDescription(updatedDesc);
            }
          }
        }));
      }
    };
  }

  public void actionPerformed(final ActionEvent e) {
    editNotesView.show(note);
  }

  public abstract void setName(String name);
  public abstract void setDescription(String description);

  /**
   * Only the notes text decides the icon; the name plays no part.
   */
  public void update() {
    if (note.getNotes().isEmpty()) {
      putValue(SMALL_ICON, NO_NOTES_ICON);
    } else {
      putValue(SMALL_ICON, NOTES_ICON);
    }
  }

}
