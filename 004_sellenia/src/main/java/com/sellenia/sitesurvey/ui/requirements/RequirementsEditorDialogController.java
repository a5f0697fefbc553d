/*
 * Builds and owns a modeless dialog that hosts the requirements editor. The constructor creates
 * the selection view, the editor view and its controller, starts the controller, then places the
 * editor panel and a close button in the dialog. Closing only hides the dialog, so the same
 * dialog, view and controller are reused by every later show(). getAction() returns a Swing action
 * that calls show(), so menus or toolbars can open the editor.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.ui.panel.PanelFactory;
import com.sellenia.ui.util.CloseAction;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class RequirementsEditorDialogController {
    private RequirementsEditorView view;
    private RequirementsEditorController controller;
    private JDialog dialog;
    private Action action;

    public RequirementsEditorDialogController(Frame owner, RequirementsService service, CommandExecutor commandExecutor,
            WlanAdapterService wlanAdapterService) {
        DefaultRequirementSelectionView requirementSelectionView = new DefaultRequirementSelectionView();
        this.view = new RequirementsEditorView(requirementSelectionView.getComponent(),
                wlanAdapterService.createWlanAdapterSelection());

        this.controller = new RequirementsEditorController(service, view, requirementSelectionView, commandExecutor);
        // The controller is started before the dialog exists, so the view already holds the active
        // requirement's values when the dialog is first shown.
        this.controller.start();
        // Being modeless, the dialog leaves the owner frame usable while it is open.
        this.dialog = new JDialog(owner,
                Messages.getString("RequirementsEditorDialogController.DialogTitle"),
                Dialog.ModalityType.MODELESS);
        // Close hides the dialog instead of disposing it, which keeps the started controller and
        // its listeners for the next show().
        CloseAction closeAction = new CloseAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        JPanel dialogContents = PanelFactory.createDialogBoxContents(view.getComponent(), closeAction);
        dialog.getContentPane().add(dialogContents);
        // Requirements differ in their number of criterion rows, so a shown dialog is resized to fit.
        service.addActiveRequirementChangeListener(() -> {
            // A hidden dialog is not packed here, because show() packs it anyway before displaying
            // it.
            if (dialog.isVisible()) {
                dialog.pack();
            }
        });
        this.action = createAction();
    }

    public void show() {
        // Packing first gives the dialog its final size before it is positioned and made visible.
        dialog.pack();
        WindowUtilities.positionWindow(dialog);
        dialog.setVisible(true);
    }

    public Action getAction() {
        return action;
    }

    private Action createAction() {
        return new AbstractAction(Messages.getString("RequirementsEditorDialogController.ActionName")) {
            // AbstractAction is Serializable, hence the explicit serialVersionUID.
            private static final long serialVersionUID = 0L;

            @Override
            public void actionPerformed(ActionEvent e) {
                show();
            }
        };
    }

}
