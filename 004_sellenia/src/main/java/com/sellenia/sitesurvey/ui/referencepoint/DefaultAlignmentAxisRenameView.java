/*
 * Modal Swing dialog that serves as the rename view for an axis, with a text field and OK and
 * Cancel buttons. Every edit to the field's document calls outputChanged, so the delegate can
 * recompute whether OK is enabled. Enter in the field and the OK action both go through okPressed,
 * and the cancel action goes through cancelPressed, each reaching the delegate. show fills the
 * field from the axis through inputChanged before the dialog becomes visible.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.ui.swing.DocumentListenerAdapter;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class DefaultAlignmentAxisRenameView extends BaseRenameView<AlignmentAxis, String> {

    private JDialog dialog;
    private JTextField nameField;
    private OkAction okAction;
    private CancelAction cancelAction;

    public DefaultAlignmentAxisRenameView(Window owner) {
        // APPLICATION_MODAL makes setVisible(true) in show block until the dialog is hidden, so
        // show returns only after OK or Cancel has closed it.
        dialog = new JDialog(owner, Messages.getString("DefaultAlignmentAxisRenameView.DialogTitle"),
                Dialog.ModalityType.APPLICATION_MODAL);

        nameField = new JTextField("", 20);
        nameField.getDocument().addDocumentListener(new DocumentListenerAdapter() {

            @Override
            protected void documentUpdated(DocumentEvent e) {
                // Inserts, removals and attribute changes all go through here, so the OK state
                // follows every keystroke.
                DefaultAlignmentAxisRenameView.this.outputChanged();
            }
        });
        nameField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Pressing Enter in the field takes the same okPressed route as the OK button.
                okPressed();
            }
        });
        okAction = new OkAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                okPressed();
            }
        });
        cancelAction = new CancelAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelPressed();
            }
        });

        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(cancelAction);
        JPanel buttons = ButtonBarFactory.buildRightAlignedBar(okButton, cancelButton);
        // The 16 px top inset separates the button bar from the name row.
        buttons.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 0));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel label = new JLabel(Messages.getString("DefaultAlignmentAxisRenameView.NameLabel"));
        label.setLabelFor(nameField);
        panel.add(label);
        
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(nameField);

        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        result.add(panel, BorderLayout.CENTER);

        result.add(buttons, BorderLayout.SOUTH);
        dialog.add(result, BorderLayout.CENTER);

        // The root pane gets keyboard shortcuts bound to the OK button and the cancel action.
        WindowUtilities.assignShortcuts(dialog.getRootPane(), okButton, cancelAction);
    }

    @Override
    public void show(AlignmentAxis alignmentAxis) {
        // The base class runs first so the field holds the current name and the delegate has set
        // the OK state before the dialog blocks on setVisible.
        super.show(alignmentAxis);
        WindowUtilities.positionWindow(dialog);
        dialog.pack();
        dialog.setVisible(true);
    }

    @Override
    public void hide() {
        // The visible flag is cleared before the Swing dialog closes, which also lets the blocked
        // show call return.
        super.hide();
        dialog.setVisible(false);
    }

    @Override
    protected void inputChanged() {
        // The input must be non-null, because show reaches this line before anything else uses it.
        nameField.setText(input.getName());
    }

    @Override
    public void setOkEnabled(boolean enabled) {
        okAction.setEnabled(enabled);
    }

    @Override
    public String getOutput() {
        // The raw text is returned untrimmed, so a name made only of spaces counts as non-empty in
        // the controller's check.
        return nameField.getText();
    }
}
