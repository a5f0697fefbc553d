/*
 * Shows a modal dialog for editing a project's name, location, responsible person and free-text
 * notes, pre-filled from a ProjectNotes value. Each call to show builds a fresh dialog and field
 * set, so no Swing state is kept between calls. On OK, the field texts are copied into a new
 * ProjectNotes that is handed to the listener, and then the dialog is closed. Cancel and the
 * window close button both discard the edits without notifying the listener.
 */
package com.sellenia.sitesurvey.ui.note;

import com.sellenia.sitesurvey.model.ProjectNotes;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.sellenia.ui.util.SwingComponentFactory;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditProjectNotesView {

    /**
     * Owner of each dialog and the window it is centred on.
     */
    private final JFrame frame;
    /**
     * Receives the edited notes, and is only called when OK is pressed.
     */
    private final ProjectNotesListener listener;

    public EditProjectNotesView(JFrame frame, ProjectNotesListener listener) {
        this.frame = frame;
        this.listener = listener;
    }

    /**
     * Blocks until the dialog is hidden, because the dialog is modal. The argument is read only to
     * fill the fields and is never changed; it must be non-null because its getters are called
     * directly.
     */
    public void show(ProjectNotes projectNotes) {
        JDialog dialog = new JDialog(frame, Messages.getString("EditProjectNotesView.Title"), JDialog.DEFAULT_MODALITY_TYPE);
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        panel.setLayout(new GridBagLayout());
        // One constraints object is reused for every row. gridx is left at RELATIVE, so each label
        // and the field added after it fall left to right into the row set by gridy.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        // project name
        constraints.gridy = 0;
        panel.add(SwingComponentFactory.createLabel(Messages.getString("EditProjectNotesView.ProjectName")), constraints);
        String name = projectNotes.getName();
        JTextField nameField = createTextField(name);
        // The field gets a modified clone, so the shared constraints keep fill NONE and weight 0
        // for the next row's label.
        panel.add(nameField, growHorizontally(constraints));

        // project location
        constraints.gridy = 1;
        panel.add(SwingComponentFactory.createLabel(Messages.getString("EditProjectNotesView.Location")), constraints);
        JTextField locationField = createTextField(projectNotes.getLocation());
        panel.add(locationField, growHorizontally(constraints));

        // responsible person
        constraints.gridy = 2;
        panel.add(SwingComponentFactory.createLabel(Messages.getString("EditProjectNotesView.ResponsiblePerson")), constraints);
        JTextField personField = createTextField(projectNotes.getResponsiblePerson());
        panel.add(personField, growHorizontally(constraints));

        // notes
        constraints.gridy = 3;
        // NORTHWEST pins the label to the top of the tall notes area. It is reset to WEST right
        // after so later cells are not affected.
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(SwingComponentFactory.createLabel(Messages.getString("EditProjectNotesView.Notes")), constraints);
        constraints.anchor = GridBagConstraints.WEST;
        // This small top gap is set after the label is added, so it only reaches the scroll pane
        // through the clone.
        constraints.insets = new Insets(3, 0, 0, 0);
        JTextArea notesArea = createNotesTextArea(projectNotes.getNotes());
        JScrollPane notesScrollPane = new JScrollPane(notesArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // weighty is 1 only here, so the notes row takes all extra height when the dialog is
        // enlarged to 500x500.
        panel.add(notesScrollPane, growHorizontallyAndVertically(constraints));
        
        // The OK listener captures the four editors so it can read their text when clicked, not
        // when it is built.
        JPanel buttons = ButtonBarFactory.buildOKCancelBar(new JButton(new OkAction(createOkActionListener(dialog, nameField, locationField, personField, notesArea))),
                                                           new JButton(new CancelAction(createCancelActionListener(dialog))));
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 12, 11, 11));
        // Closing with the window button just disposes the dialog, which never reaches the
        // listener and so acts like Cancel.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);

        dialog.pack();
        // The fixed size replaces the packed size. pack still makes the dialog displayable before
        // it is positioned.
        dialog.setSize(500, 500);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    /**
     * Thirty columns sets only the preferred width; the layout may stretch it horizontally.
     */
    private JTextField createTextField(String text) {
        JTextField result = new JTextField(text);
        result.setColumns(30);
        return result;
    }

    /**
     * Line wrapping stays off, so long lines scroll sideways in the scroll pane rather than wrap.
     */
    private JTextArea createNotesTextArea(String notes) {
        JTextArea notesArea = new JTextArea(notes);
        notesArea.setColumns(30);
        notesArea.setRows(10);
        return notesArea;
    }
    
    /**
     * Hiding ends the modal wait in show, and dispose then releases the dialog's native resources.
     */
    private void hide(JDialog dialog) {
        dialog.setVisible(false);
        dialog.dispose();
    }

    private ActionListener createCancelActionListener(final JDialog dialog) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                hide(dialog);
            }
        };
    }

    private ActionListener createOkActionListener(final JDialog dialog, final JTextField nameField, final JTextField locationField,
                                                  final JTextField personField, final JTextArea notesArea) {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Empty fields become empty strings here, and the text is taken as typed,
                // untrimmed.
                ProjectNotes newNotes = new ProjectNotes(nameField.getText(),
                                                         locationField.getText(),
                                                         personField.getText(),
                                                         notesArea.getText());
                // The listener runs before the dialog closes, so a listener that blocks keeps the
                // dialog on screen.
                listener.notesUpdated(newNotes);
                hide(dialog);
            }
        };
    }

    /**
     * Clones so the caller's shared constraints stay unchanged. BOTH with both weights at 1 lets
     * the cell grow in width and height.
     */
    private GridBagConstraints growHorizontallyAndVertically(GridBagConstraints constraints) {
        GridBagConstraints clone = (GridBagConstraints) constraints.clone();
        clone.fill = GridBagConstraints.BOTH;
        clone.weightx = 1.0;
        clone.weighty = 1.0;
        return clone;
    }

    /**
     * Same cloning as growHorizontallyAndVertically, but only width grows, so single-line fields
     * keep their preferred height.
     */
    private GridBagConstraints growHorizontally(GridBagConstraints constraints) {
        GridBagConstraints clone = (GridBagConstraints) constraints.clone();
        clone.fill = GridBagConstraints.HORIZONTAL;
        clone.weightx = 1.0;
        return clone;
    }
}
