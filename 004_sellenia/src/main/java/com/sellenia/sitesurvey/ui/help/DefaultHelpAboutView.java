/*
 * Swing implementation of HelpAboutView: a dialog with an HTML pane above a right-aligned row
 * holding the license and OK buttons. createDialog builds every component and must run before
 * show, hide or either listener method, since those use the fields it fills. The controller
 * supplies the text and the button listeners.
 */
package com.sellenia.sitesurvey.ui.help;

import com.sellenia.ui.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DefaultHelpAboutView implements HelpAboutView {

    private final String dialogTitle;

    private String aboutText;
    private JFrame frame;
    private JEditorPane htmlPane;
    private JDialog dialog;
    private JPanel editorPanel;

    private JPanel buttonPanel;
    private JButton okButton;
    private JButton licenseButton;

    public DefaultHelpAboutView(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Order matters: the editor pane reads frame and aboutText, and the panels need the buttons
     * and the pane to exist already.
     */
    public void createDialog(JFrame frame, String aboutText) {
        this.frame = frame;
        this.aboutText = aboutText;
        createEditorPane();
        createButtons();
        createPanels();
        dialog = WindowUtilities.createDialog(frame, dialogTitle, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // editorPanel is the whole content: the HTML pane in the centre and the button row at the
        // bottom.
        dialog.setContentPane(editorPanel);
        dialog.pack();
        WindowUtilities.positionWindow(dialog);
    }

    /**
     * The text is replaced on each show, so the content is always freshly resolved. Any exception
     * from setting the text or showing the dialog is dropped.
     */
    public void show(String text) {
        
        try {
            htmlPane.setText(text);
            dialog.setVisible(true);
        } catch (Exception e) {
            // Ignore
        }
        
    }

    public void hide() {
        dialog.setVisible(false);
    }

    public void addOkButtonListener(ActionListener l) {
        okButton.addActionListener(l);
    }

    public void addUpgradeLicenseListener(ActionListener l) {
        licenseButton.addActionListener(l);
    }

    private void createPanels() {
        editorPanel = new JPanel(new BorderLayout());
        editorPanel.add(htmlPane, BorderLayout.CENTER);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(licenseButton);
        buttonPanel.add(okButton);

        editorPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    private void createButtons() {
        licenseButton = new JButton();
        licenseButton.setText(Messages.getString("HelpAboutView.licenseButton"));

        okButton = new JButton();
        okButton.setText(Messages.getString("HelpAboutView.okButton"));
        // OK takes the license button's preferred size so the two buttons match.
        okButton.setPreferredSize(licenseButton.getPreferredSize());
    }

    private void createEditorPane() {
        htmlPane = new JEditorPane();
        htmlPane.setContentType("text/html");
        htmlPane.setText(aboutText);
        htmlPane.setEditable(false);
        // Matching the frame's background makes the read-only pane look like part of the dialog.
        htmlPane.setBackground(frame.getBackground());
        htmlPane.setMinimumSize(new Dimension(200, 150));
        htmlPane.setPreferredSize(new Dimension(400, 450));
    }

}
