/*
 * Builds and shows a modal dialog for editing a name and a longer notes text, and passes both
 * texts to a listener when OK is pressed. Each show call builds a new dialog from the note's
 * current values, so nothing carries over between openings. Cancel and the window's close button
 * dispose the dialog without notifying the listener. A two-row GridBagLayout keeps the labels at
 * their size, lets the name field grow sideways and lets the notes area grow both ways.
 */
package com.sellenia.sitesurvey.ui.note;

import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.sellenia.ui.util.SwingComponentFactory;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.WindowConstants;

public class EditNotesView {

  /**
   * Used as weightx and weighty: 0 takes no extra space, 1 takes it.
   */
  private static final double DO_NOT_GROW = 0;
  private static final double DO_GROW = 1;

  private final JFrame frame;
  private final String title;
  private final NotesUpdateListener listener;

  public EditNotesView(final JFrame frame,
      final String title,
      final NotesUpdateListener listener) {
    this.frame = frame;
    this.title = title;
    this.listener = listener;
  }

  public void show(final Note note) {
    JDialog dialog = createNotesDialog(note.getName(), note.getNotes());
    dialog.pack();
    // The fixed 500 by 500 size replaces the packed size.
    dialog.setSize(500, 500);
    dialog.setLocationRelativeTo(frame);
    // With a modal dialog this call blocks until OK, Cancel or closing hides it.
    dialog.setVisible(true);
  }

  private JDialog createNotesDialog(final String name,
      final String description) {

    JDialog dialog = new JDialog(frame, title, JDialog.DEFAULT_MODALITY_TYPE);

    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
    panel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();

    // Row 0 holds the name label and field; row 1 the notes label and text area.
    constraints.gridy = 0;
    fillAndWeight(constraints, DO_NOT_GROW);
    panel.add(SwingComponentFactory.createLabel(Messages
        .getString("EditNotesView.Name")), constraints);

    JTextField nameField = new JTextField(name);
    nameField.setColumns(30);
    fillAndWeight(constraints, GridBagConstraints.HORIZONTAL, DO_GROW);

    panel.add(nameField, constraints);

    constraints.gridy = 1;
    fillAndWeight(constraints, DO_NOT_GROW);
    // Keeps the notes label at the top-left of its tall row; the anchor stays set for the text
    // area, which fills its whole cell anyway.
    constraints.anchor = GridBagConstraints.NORTHWEST;
    panel.add(SwingComponentFactory.createLabel(Messages
        .getString("EditNotesView.Notes")), constraints);

    JTextArea notesArea = createNotesTextArea(description);

    fillAndWeight(constraints, GridBagConstraints.BOTH, DO_GROW);

    JScrollPane notesScrollPane = new JScrollPane(notesArea,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    panel.add(notesScrollPane, constraints);

    // The OK listener keeps the field references and reads their text at click time, not at build
    // time.
    JButton okButton = new JButton(new OkAction(createOkActionListener(nameField, notesArea, dialog)));
    JButton cancelButton = new JButton(new CancelAction(
        createCancelActionListener(dialog)));

    JPanel buttons = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
    buttons.setBorder(BorderFactory.createEmptyBorder(6, 12, 11, 11));

    // Disposing on close means closing the window acts like Cancel.
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(panel, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);

    return dialog;
  }

  private JTextArea createNotesTextArea(final String description) {
    JTextArea result = new JTextArea(description);
    result.setColumns(30);
    result.setRows(10);
    result.setLineWrap(true);
    return result;
  }

  /**
   * Uses NONE and leaves weighty as it was; the labels come first or right after a HORIZONTAL call
   * that set weighty to 0, so they never get vertical weight.
   */
  private void fillAndWeight(final GridBagConstraints constraints,
      final double weightX) {
    fillAndWeight(constraints, GridBagConstraints.NONE, weightX);
  }

  /**
   * HORIZONTAL forces weighty to 0 and BOTH forces it to 1, so the name row stays one line tall
   * and the notes row takes the extra height.
   */
  private void fillAndWeight(final GridBagConstraints constraints,
      final int fill, final double weightX) {
    constraints.fill = fill;
    constraints.weightx = weightX;
    if(fill == GridBagConstraints.HORIZONTAL) {
      constraints.weighty = DO_NOT_GROW;
    }
    else  if(fill == GridBagConstraints.BOTH) {
      constraints.weighty = DO_GROW;
    }
  }

  private void hide(final JDialog dialog) {
    dialog.setVisible(false);
    // Disposing releases the dialog's native resources; show builds a new dialog next time.
    dialog.dispose();
  }

  private ActionListener createOkActionListener(final JTextField nameField,
      final JTextArea notesArea, final JDialog dialog) {
    return new ActionListener() {

      public void actionPerformed(final ActionEvent e) {

        // The listener runs before the dialog closes, with the texts as typed, including unchanged
        // ones.
        listener.notesAndNameUpdated(nameField.getText(), notesArea.getText());

        hide(dialog);
      }
    };
  }

  private ActionListener createCancelActionListener(final JDialog dialog) {
    return new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        hide(dialog);
      }
    };
  }

}
