/*
 * Lets the user pick a project file and merges its data into the current project, showing a
 * progress bar while the merge runs. actionPerformed first rejects the request when the "Open and
 * Merge" feature is disabled and otherwise hands control to ProgressBarShowingAction. This class
 * supplies that superclass with the preCheck, getRunnableForAction and progress-text hooks.
 * preCheck shows a modal dialog with a warning and a chooser that is shared across invocations,
 * and it reports whether a file was approved. getMessageForProgressBar reads file, which only
 * getRunnableForAction assigns, so it is usable only after that call.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.io.DefaultFileFilter;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.project.merge.AccessPointSelectionConflicException;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.sitesurvey.ui.project.merge.MergeInformationComponent;
import com.sellenia.ui.swing.filechooser.JFileChooserFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.concurrent.Executor;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FileMergeAction extends ProgressBarShowingAction {

    private static final long serialVersionUID = 1L;
    
    private final Frame frame;

    private final ProjectService projectService;
    
    private final JFileChooser fileChooser;
    
    /**
     * Set only in getRunnableForAction and read by getMessageForProgressBar; it stays null until
     * the first run.
     */
    private File file;
    
    /**
     * Records whether the chooser was closed with its approve command. It hides the modal dialog
     * on any chooser action, which returns control to preCheck.
     */
    private static final class FileSelectionListener implements ActionListener {
        
        private final JDialog dialog;
        private boolean fileSelected = false;

        private FileSelectionListener(final JDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Only APPROVE_SELECTION counts; cancel or any other command leaves fileSelected
            // false, so preCheck returns false.
            if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
                this.fileSelected = true;
            }
            // Hiding the modal dialog ends the blocking setVisible(true) call in preCheck.
            dialog.setVisible(false);
        }

        public boolean isFileSelected() {
            return this.fileSelected;
        }
    }

    public FileMergeAction(final Frame frame, final ProjectService projectService, final Executor ioExecutor,
            final Executor heavyWorkExecutor) {
        
        super(Messages.getString("FileMergeAction.Name"), frame, ioExecutor, heavyWorkExecutor);
        
        // The mnemonic is the first character of the localized string, cast to its int character
        // code.
        putValue(MNEMONIC_KEY, (int)Messages.getString("FileMergeAction.MnemonicKey").charAt(0));
        
        this.frame = frame;
        this.projectService = projectService;

        DefaultFileFilter fileFilter = SelleniaFilesUtil.ESX_FILE_FILTER;
        String title = Messages.getString("FileMergeAction.FileChooserTitle");
        // The chooser is created once and reused by every later invocation, so its state carries
        // over between merges.
        this.fileChooser = JFileChooserFactory.INSTANCE.createFileChooser(title, fileFilter);
    }
    
    @Override
    protected String getMessageForProgressBar() {
        // file must already be set by getRunnableForAction; before that it is null and this call
        // would throw.
        return MessageFormat.format(Messages.getString("FileMergeAction.progressMessage"), file.getName());
    }

    @Override
    protected String getTitleForProgressBar() {
        return Messages.getString("FileMergeAction.progressTitle");
    }
    
    @Override
    protected boolean preCheck() {
        
        // The dialog is modal, so setVisible(true) below blocks until the listener hides it.
        JDialog dialog = new JDialog(this.frame, Messages.getString("FileMergeAction.MergeDialogTitle"), true);
        JPanel panel = new JPanel(new MigLayout());
        
        String mergeDescription = Messages.getString("FileMergeAction.MergeDescription");
        String mergeWarningTitle = Messages.getString("FileMergeAction.MergeWarningTitle");
        String mergeWarning = Messages.getString("FileMergeAction.MergeWarning");

        // HTML lets the JLabel wrap the description and place the warning title and the warning
        // text side by side in one table row; the body style fixes the label's size.
        String format = "<html>" +
                            "<body style='height: 60; width: 450;'>" +
                                "<p>%s</p>" +
                                "<br/>" +
                                "<table><tr>" +
                                    "<td valign='top'>%s</td><td>%s</td>" +
                                "</tr></table>" +
                            "</body>" +
                        "</html>";
        String warning = String.format(format, mergeDescription, mergeWarningTitle, mergeWarning);
        
        // "wrap" ends the MigLayout row, so the chooser is placed below the label.
        panel.add(new JLabel(warning), "wrap, align center");
        panel.add(this.fileChooser);
        
        final FileSelectionListener listener = new FileSelectionListener(dialog);
        // The listener is attached only while this dialog is shown and is removed right after it
        // closes, so listeners do not pile up on the shared chooser.
        this.fileChooser.addActionListener(listener);
        
        dialog.add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(this.frame);
        dialog.setVisible(true);
        this.fileChooser.removeActionListener(listener);
        // dispose releases the dialog's window resources; the chooser is kept in its field for the
        // next merge.
        dialog.dispose();
        dialog = null;
        
        // Has a file been selected?
        return listener.isFileSelected();
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        
        // When merging is disabled, an explanatory dialog is shown instead and the superclass flow
        // is never entered.
        if (isEvaluationLimitingMerging()) {
            EvaluationMode.openDisabledFeatureDialog(Messages.getString("FileMergeAction.EvaluationTimeoutMessage"));
            return;
        }
        
        super.actionPerformed(e);
    }

    private boolean isEvaluationLimitingMerging() {
        return FeatureManager.getInstance().isDisabled("Open and Merge");
    }
    
    @Override
    protected Runnable getRunnableForAction() {
        
        // The selection is captured here for the progress message; the runnable reads the
        // chooser's selection again when it runs.
        this.file = this.fileChooser.getSelectedFile();
        
        return new Runnable() {
            
            @Override
            public void run() {
                // Both expected failures are shown in dialogs over the frame rather than thrown
                // on: an access point conflict shows a component built from the exception, and an
                // IO error shows the exception message.
                try {
                    FileMergeAction.this.projectService.mergeData(
                            FileMergeAction.this.fileChooser.getSelectedFile());
                }
                catch (AccessPointSelectionConflicException conflictEx) {
                    JComponent mergeInformation = MergeInformationComponent.createFrom(conflictEx);
                    JOptionPane.showMessageDialog(FileMergeAction.this.frame, mergeInformation, 
                            Messages.getString("FileMergeAction.ConflictInformationTitle"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
                catch (IOException e) {
                    JOptionPane.showMessageDialog(FileMergeAction.this.frame, e.getMessage(), 
                            Messages.getString("FileMergeAction.ErrorDialogTitle"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }
 
}
