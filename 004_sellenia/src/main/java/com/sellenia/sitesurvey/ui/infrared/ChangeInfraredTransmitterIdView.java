/*
 * Presents a modal dialog with one identifier field and OK and Cancel buttons, forwarding their
 * actions to the base class's okPressed and cancelPressed. The field's own action event also
 * counts as OK. show makes the application-modal dialog visible, which blocks the caller until
 * hide makes it invisible again. inputChanged copies the input's identifier into the field.
 * getOutput returns the field's current text, which the controller trims itself, and setOkEnabled
 * toggles the OK action behind the button.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.ui.referencepoint.BaseRenameView;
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

public class ChangeInfraredTransmitterIdView extends BaseRenameView<InfraredTransmitter, String> {

    /**
     * Set as the dialog's preferred size, so pack in show sizes the dialog to these dimensions.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(285, 125);

    private final JDialog dialog;
    private final OkAction okAction;
    private final CancelAction cancelAction;
    private final VerifyingIdentifierComponent verifyingIdentifierComponent;

    protected ChangeInfraredTransmitterIdView() {
        // A null owner gives the dialog no parent window.
        this(null);
    }

    public ChangeInfraredTransmitterIdView(Window owner) {
        this.dialog =
                new JDialog(owner, Messages.getString("ChangeInfraredTransmitterIdView.EditDialogTitle"), Dialog.ModalityType.APPLICATION_MODAL);
        this.verifyingIdentifierComponent = new VerifyingIdentifierComponent(Messages.getString("ChangeInfraredTransmitterIdView.AdvidsingText"),
                Messages.getString("ChangeInfraredTransmitterIdView.AdvisingFieldToolTipText"));

        // An action fired by the field itself goes through the same okPressed path as the OK
        // button.
        this.verifyingIdentifierComponent.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okPressed();
            }
        });

        // The OK button and the field's action share okPressed, so they trigger the same delegate
        // call.
        this.okAction = new OkAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okPressed();
            }
        });

        this.cancelAction = new CancelAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelPressed();
            }
        });

        JButton okButton = new JButton(this.okAction);
        JButton cancelButton = new JButton(this.cancelAction);
        JPanel buttons = ButtonBarFactory.buildRightAlignedBar(okButton, cancelButton);
        // Leaves a 16-pixel gap between the field row and the button bar.
        buttons.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 0));

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel label = new JLabel(Messages.getString("ChangeInfraredTransmitterIdView.ChangeIdLabel"));
        // Associates the label with the field's component, so the label refers to that field.
        label.setLabelFor(this.verifyingIdentifierComponent.getComponent());
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(this.verifyingIdentifierComponent.getComponent());

        JPanel result = new JPanel(new BorderLayout());
        // Margins of 12 pixels at the top and left and 11 at the bottom and right around the whole
        // content.
        result.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        result.add(panel, BorderLayout.CENTER);
        result.add(buttons, BorderLayout.SOUTH);

        this.dialog.add(result, BorderLayout.CENTER);
        this.dialog.setPreferredSize(DIALOG_SIZE);
        // Registers keyboard shortcuts on the root pane for the OK button and the cancel action.
        WindowUtilities.assignShortcuts(this.dialog.getRootPane(), okButton, this.cancelAction);
    }

    @Override
    public void show(InfraredTransmitter infraredTransmtter) {
        super.show(infraredTransmtter);
        WindowUtilities.positionWindow(this.dialog);
        this.dialog.pack();
        // Because the dialog is modal, this call returns only after hide has made it invisible.
        this.dialog.setVisible(true);
    }

    @Override
    public void hide() {
        super.hide();
        // Hiding the dialog is what lets the blocked show call return.
        this.dialog.setVisible(false);
    }

    @Override
    protected void inputChanged() {
        // Fills the field from the identifier of the input held by the base class.
        this.verifyingIdentifierComponent.setIdentifierText(this.input.getIdentifier());
    }

    @Override
    public void setOkEnabled(boolean enabled) {
        this.okAction.setEnabled(enabled);
    }

    @Override
    public String getOutput() {
        return this.verifyingIdentifierComponent.getIdentifierText();
    }

    public VerifyingIdentifierComponent getIdentifierComponent() {
        return verifyingIdentifierComponent;
    }
}
