/*
 * Swing action, labelled from the message resources, that opens a project-notes editor and applies
 * the edited notes as one undoable step. When the view reports new notes, the command executor
 * runs an atomic operation that registers an Undoable with the current AtomicOperation and then
 * copies the new content into the existing ProjectNotes object, so the same instance stays in use.
 */
package com.sellenia.sitesurvey.ui.note;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.ProjectNotes;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class EditProjectNotesAction extends AbstractAction {

  private final ProjectNotes projectNotes;
  private final EditProjectNotesView view;

  public EditProjectNotesAction(final ProjectNotes projectNotes,
      final JFrame frame,
      final CommandExecutor executor) {

    super(Messages.getString("EditProjectNotesAction.Name")); //$NON-NLS-1$
    this.projectNotes = projectNotes;
    view = new EditProjectNotesView(frame, createListener(projectNotes, executor));
  }

  private ProjectNotesListener createListener(final ProjectNotes projectNotes,
      final CommandExecutor executor) {
    return new ProjectNotesListener() {
      public void notesUpdated(final ProjectNotes newNotes) {
        executor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
          public void run() {
            // The Undoable copies the old content as it is built, so it must be created before
            // setContentFrom overwrites it.
            AtomicOperation.current().addUndoable(createUndoable(projectNotes, newNotes));
            projectNotes.setContentFrom(newNotes);
          }
        }));
      }
    };
  }

  public void actionPerformed(final ActionEvent e) {
    view.show(projectNotes);
  }

  /**
   * Undo restores the copy taken at creation and redo reapplies newNotes; both write into the same
   * projectNotes instance.
   */
  private Undoable createUndoable(final ProjectNotes projectNotes,
      final ProjectNotes newNotes) {
    return new Undoable() {

      private final ProjectNotes oldNotes;

      {
        oldNotes = projectNotes.copy();
      }

      public void undo() {
        projectNotes.setContentFrom(oldNotes);
      }

      public void redo() {
        projectNotes.setContentFrom(newNotes);
      }
    };
  }

}
