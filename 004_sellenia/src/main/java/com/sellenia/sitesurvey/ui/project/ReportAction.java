/*
 * Swing action that opens a modal dialog for setting up and starting a report. Each run of
 * actionPerformed builds a new ReportController and assembles the dialog from parts that
 * controller owns: a white contents area with title, thumbnail and selection, an options grid for
 * paper, report type, folder and file name, and an OK/Cancel bar. The single folder chooser made
 * in the constructor is handed to every controller. On OK the output file is checked for
 * overwrite, the dialog is closed, and the controller runs the report with an error reporter that
 * turns file problems into message dialogs.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.report.ReportService;
import com.sellenia.sitesurvey.report.ReportingTaskErrorReporter;
import com.sellenia.sitesurvey.ui.report.ReportController;
import com.sellenia.ui.swing.filechooser.JFileChooserFactory;
import com.sellenia.ui.util.BaseAction;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.ErrorReporter;
import com.sellenia.ui.util.OkAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ReportAction extends BaseAction {

    /**
     * MigLayout component constraints: when the dialog is resized, the contents panel takes a
     * larger share of extra or missing space (75) than the options panel (50).
     */
    private static final String GROW_75_SHRINK_75 = "grow 75, shrink 75";
    private static final String GROW_50_SHRINK_50 = "grow 50, shrink 50";
    private static final String ALIGN_RIGHT = "align right";
    /**
     * Options grid: wrap after every fourth cell, with a 20-pixel lead gap and a right-aligned
     * first column. Traced through createOptionsComponent, row one skips cell one, puts the paper
     * panel in cell two and spans the report type panel over the rest. Row two holds the folder
     * label, the folder field over two cells and the browse button. Row three holds the file label
     * and the file field over the remaining cells.
     */
    private static final String WRAP_4 = "wrap 4";
    private static final String FOUR_COLUMNS = "20[right][][][]";
    private static final String SKIP_GAPTOP = "skip, gaptop 10";
    private static final String SPAN_GAPBOTTOM = "span, gapbottom 10";
    private static final String SPAN_2 = "span 2";
    private static final String DIALOG_TITLE = Messages.getString("ReportAction.DialogTitle");
    private static final String NAME = Messages.getString("ReportAction.Name");

    private final Frame frame;
    private final ReportService reportService;
    /**
     * Built once per action and shared by every controller this action creates.
     */
    private JFileChooser folderChooser;
    private final ProjectService projectService;

    public ReportAction(Frame frame, ReportService reportService, ProjectService projectService) {
        super(NAME);
        this.projectService = projectService;
        putValue(SMALL_ICON, IconManager.getIcon("report_16x16.png"));
        putValue(SHORT_DESCRIPTION, NAME);
        this.frame = frame;
        this.reportService = reportService;
        this.folderChooser = JFileChooserFactory.INSTANCE.createFolderChooser();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new controller is built on each opening, and only the folder chooser is shared between
        // openings.
        final ReportController reportController = new ReportController(reportService, projectService, folderChooser);
        final JDialog dialog = new JDialog(frame, DIALOG_TITLE, true);
        dialog.getContentPane().setLayout(new MigLayout("wrap"));
        dialog.getContentPane().add(createContentsComponent(reportController), GROW_75_SHRINK_75);
        dialog.getContentPane().add(createOptionsComponent(reportController), GROW_50_SHRINK_50);
        dialog.getContentPane().add(createButtonBar(dialog, reportController), ALIGN_RIGHT);
        // Packing first gives the dialog its preferred size, the next call caps that size to the
        // screen height, and centring then uses the final size. The dialog is modal, so setVisible
        // blocks until OK or Cancel disposes it.
        dialog.pack();
        WindowUtilities.limitHeightToScreenHeight(dialog);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    private JPanel createContentsComponent(ReportController reportController) {
        JPanel contentsPanel = new JPanel(new BorderLayout());
        contentsPanel.add(whiteTitleComponent(reportController), BorderLayout.PAGE_START);
        contentsPanel.add(whiteSelectionComponent(reportController), BorderLayout.CENTER);
        contentsPanel.setBackground(Color.WHITE);
        contentsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        return contentsPanel;
    }

    private JPanel whiteTitleComponent(ReportController reportController) {
        // The thumbnail button and title field come from the controller's sub-controllers. This
        // method only paints them white, enlarges the title font and places them side by side.
        JButton imageThumbnailButton = reportController.getImageChooserController().getImageThumbnailButton();
        imageThumbnailButton.setBackground(Color.WHITE);
        JPanel titlePanel = new JPanel();
        titlePanel.setBackground(Color.WHITE);
        JTextField reportTitleTextField = reportController.getReportTitleTextField();
        reportTitleTextField.setFont(new Font("Helvetica-Bold", Font.BOLD, 20));
        titlePanel.add(reportTitleTextField);
        titlePanel.add(imageThumbnailButton);
        return titlePanel;
    }

    private JComponent whiteSelectionComponent(ReportController reportController) {
        // The selection panel fills the centre of the bevelled contents area and is tinted white
        // to match the title row.
        JComponent selectionPanel = reportController.getReportableSelectionController().createSelectionPanel();
        selectionPanel.setBackground(Color.WHITE);
        return selectionPanel;
    }

    private JPanel createOptionsComponent(final ReportController reportController) {
        final JPanel optionsPanel = new JPanel(new MigLayout(WRAP_4, FOUR_COLUMNS));
        optionsPanel.add(reportController.getPageTypeSelectionController().getPaperPanel(), SKIP_GAPTOP);
        optionsPanel.add(reportController.getReportTypeSelectionController().getReportTypePanel(), SPAN_GAPBOTTOM);
        optionsPanel.add(new JLabel(Messages.getString("ReportAction.FolderName")));
        optionsPanel.add(reportController.getFolderTextField(), SPAN_2);

        // Opens the controller's folder chooser with the options panel as parent.
        Action browseAction = new AbstractAction(Messages.getString("ReportAction.BrowseFolder")) {
            public void actionPerformed(ActionEvent e) {
                reportController.chooseFolder(optionsPanel);
            }
        };
        optionsPanel.add(new JButton(browseAction));

        optionsPanel.add(new JLabel(Messages.getString("ReportAction.FileName")));
        optionsPanel.add(reportController.getFileTextField(), SPAN_GAPBOTTOM);
        return optionsPanel;
    }

    private JPanel createButtonBar(final JDialog dialog, final ReportController reportController) {
        JButton okButton = new JButton(new OkAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // An existing file needs explicit approval. Declining returns with the dialog
                // still open, so another name can be entered.
                File file = reportController.getOutputFile();
                if (file.exists()) {
                    if (!userApprovesReplacingFile(file)) {
                        return;
                    }
                }
                // The dialog is disposed before the report starts, so it is already gone when any
                // error dialog from the reporter appears.
                dialog.dispose();
                reportController.report(createErrorReporter());
            }
        }));
        JButton cancelButton = new JButton(new CancelAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }));
        return ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
    }

    /**
     * Protected so a subclass can change how failures are shown. Unexpected exceptions go to the
     * shared ErrorReporter. A missing file and a folder that cannot be created both show the same
     * error dialog, owned by the main frame.
     */
    protected ReportingTaskErrorReporter createErrorReporter() {
        return new ReportingTaskErrorReporter() {
            public void reportUnexpectedError(Exception ex) {
                ErrorReporter.INSTANCE.report(ex);
            }

            public void reportFileNotFound(File file, FileNotFoundException exception) {
                reportProblem(file);
            }

            public void reportCanNotCreateFolderForFile(File file) {
                reportProblem(file);
            }

            private void reportProblem(File outputFile) {
                // The message is wrapped in HTML so the dialog renders it in Helvetica, and
                // String.format then inserts the output file's absolute path.
                String format = "<html><body style='font-family: helvetica'>"
                        + Messages.getString("ReportAction.FileNotFoundErrorMessage") + "</body></html>";
                JOptionPane.showMessageDialog(frame, String.format(format, outputFile.getAbsolutePath()),
                        Messages.getString("ReportAction.FileNotFoundErrorDialogTitle"), JOptionPane.ERROR_MESSAGE);
            }
        };
    }

    /**
     * Only an explicit Yes approves, so No or closing the dialog keeps the existing file.
     */
    protected boolean userApprovesReplacingFile(File outputFile) {
        String format = Messages.getString("ReportAction.OverwriteConfirmationMessage");
        String message = String.format(format, outputFile.getAbsolutePath());
        int result = JOptionPane.showConfirmDialog(frame, message, DIALOG_TITLE, JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        return result == JOptionPane.YES_OPTION;
    }
}
