/*
 * Table cell editor for a survey's notes. Starting an edit builds a button whose action is an
 * AbstractEditNotesAction bound to that row's survey. The action's setName and setDescription
 * record an Undoable holding the old value in the current AtomicOperation, then apply the new
 * value. The first apply, undo and redo all go through setNameFor or setDescriptionFor, which
 * write to the Survey and call fireEditingStopped.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.note.AbstractEditNotesAction;
import com.sellenia.sitesurvey.ui.note.Note;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.table.TableCellEditor;

public class NotesCellEditor extends AbstractCellEditor implements TableCellEditor {
  
    private final static String TITLE = Messages
    .getString("NotesCellEditor.actionTitle");

    private final JFrame frame;
    private final CommandExecutor commandExecutor;

    public NotesCellEditor(JFrame frame, CommandExecutor commandExecutor)
    {
        this.frame = frame;
        this.commandExecutor = commandExecutor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column)
    {
        // The cell value must be a Survey; any other object fails this cast.
        Survey survey = (Survey)value;

        JButton button = new JButton(createEditNotesActionFor(survey));
        button.setHorizontalAlignment(JButton.CENTER);
        // Same alignment, button UI and colours as NotesTableCellRenderer, so the cell looks
        // unchanged when editing starts.
        button.setUI(new BasicButtonUI());
        button.setToolTipText(Messages.getString("NotesCellEditor.tooltip"));

        if(isSelected)
        {
            button.setForeground(table.getSelectionForeground());
            button.setBackground(table.getSelectionBackground());
        }
        else
        {
            button.setForeground(table.getForeground());
            button.setBackground(table.getBackground());
        }
        return button;
    }

    public Object getCellEditorValue()
    {
        // Edits are written to the Survey itself, so the editor hands back no value.
        return null;
    }

    private AbstractEditNotesAction createEditNotesActionFor(Survey survey)
    {
        return new AbstractEditNotesAction(frame, TITLE, commandExecutor, createNote(survey)) {

            public void setDescription( final String updatedDescription )
            {
                AtomicOperation.current().addUndoable(new Undoable(){

                    // The field is initialised when the Undoable is built, before the new text is
                    // applied, so it holds the old description that undo restores.
                    private final String initialDescription = survey.getDescription();

                    public void undo()
                    {
                        setDescriptionFor(survey, initialDescription);
                    }

                    public void redo()
                    {
                        setDescriptionFor(survey, updatedDescription);
                    }
                });
                setDescriptionFor(survey, updatedDescription);
            }

            public void setName( final String updatedName )
            {
                AtomicOperation.current().addUndoable(new Undoable(){

                    // Same capture as for the description: the old name is read before setNameFor
                    // writes the new one.
                    private final String initialName = survey.getName();
                    public void undo()
                    {
                        setNameFor(survey, initialName);
                    }

                    public void redo()
                    {
                        setNameFor(survey, updatedName);
                    }
                });
                setNameFor(survey, updatedName);
            }
        };
    }

    private void setDescriptionFor(Survey survey, String description)
    {
        survey.setDescription(description);
        // The edit ends after every change, including changes made by undo and redo.
        fireEditingStopped();
    }

    private void setNameFor(Survey survey, String name)
    {
        survey.setName(name);
        fireEditingStopped();
    }

    private Note createNote(final Survey survey)
    {
        // The Note reads the survey each time it is asked, so it always shows the survey's current
        // name and description.
        return new Note() {
            public String getNotes()
            {
                return survey.getDescription();
            }
            public String getName() {
                return survey.getName();
            }
        };
    }
}
