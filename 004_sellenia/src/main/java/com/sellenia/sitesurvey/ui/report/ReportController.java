/*
 * Gathers the settings for one report from Swing fields and sub-controllers, then hands them to
 * the report service. The constructor gives each input a default: a filename formatted from the
 * current project name, the chooser's selected folder or the file system's default directory, and
 * a vendor-based title. The output file is rebuilt from the folder and filename fields on each
 * call, with the extension taken from the selected report type. report creates the target folder
 * if needed, then starts the reporting task with the page type, report type, chosen image, error
 * reporter and title.
 */
package com.sellenia.sitesurvey.ui.report;

import com.sellenia.commons.io.FileUtils;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.report.ReportService;
import com.sellenia.sitesurvey.report.ReportingTaskErrorReporter;
import com.sellenia.sitesurvey.ui.image.ImageChooserController;
import com.sellenia.sitesurvey.ui.project.PageType;
import com.sellenia.sitesurvey.ui.project.PageTypeSelectionController;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class ReportController {

    private final ReportService reportService;
	private final ProjectService projectService;
    private final JFileChooser folderChooser;
	private JTextField fileTextField;
	private JTextField folderTextField;
	private PageTypeSelectionController pageTypeSelectionController;
	private ReportTypeSelectionController reportTypeSelectionController;
	private ImageChooserController imageChooserController;
	private JTextField reportTitleTextField;
	private ReportableSelectionController reportableSelectionController;

	public ReportController(ReportService reportService, ProjectService projectService, JFileChooser folderChooser) {
        this.reportService = reportService;
		this.projectService = projectService;
        this.folderChooser = folderChooser;
		// Uses projectService, so it must stay after that field is assigned; moved earlier it
		// would hit a null service and throw NullPointerException.
		this.fileTextField = new JTextField(createInitialReportFilename(), 45);
		this.folderTextField = new JTextField(45);
		// Needs folderChooser, which is assigned above, to find the starting folder.
		folderTextField.setText(selectedFolder().getAbsolutePath());
        this.pageTypeSelectionController = new PageTypeSelectionController(140);
        this.reportTypeSelectionController = new ReportTypeSelectionController(140);
		this.imageChooserController = new ImageChooserController();
        this.reportTitleTextField = new JTextField(Brand.getDefaultBrand().getVendor() + " " + com.sellenia.sitesurvey.ui.project.Messages.getString("ReportController.DefaultReportTitlePostfix"), 20);
        this.reportableSelectionController = new ReportableSelectionController(
                reportService.getSelectableMaps(),
                reportService.getSelectableElements());
	}

	public JTextField getFileTextField() {
		return fileTextField;
	}

	public JTextField getFolderTextField() {
		return folderTextField;
	}

	public PageTypeSelectionController getPageTypeSelectionController() {
		return pageTypeSelectionController;
	}

	public ReportTypeSelectionController getReportTypeSelectionController() {
		return reportTypeSelectionController;
	}

	public ImageChooserController getImageChooserController() {
		return imageChooserController;
	}

	public JTextField getReportTitleTextField() {
		return reportTitleTextField;
	}

	/**
	 * Read from both text fields on every call, so whatever the user typed last takes effect;
	 * nothing here checks that the folder exists.
	 */
	public File getOutputFile() {
        return new File(folderFile(), getReportFilename());
    }

	private String createInitialReportFilename() {
		return MessageFormat.format(com.sellenia.sitesurvey.ui.project.Messages.getString("ReportController.InitialReportFilename"), projectService.getCurrentProjectName());
	}

    /**
     * Falls back to the chooser's default directory when nothing has been selected yet, so the
     * folder field never starts empty.
     */
    private File selectedFolder() {
        File selectedFolder = folderChooser.getSelectedFile();
        if (selectedFolder == null) {
            selectedFolder = folderChooser.getFileSystemView().getDefaultDirectory();
        }
        return selectedFolder;
    }

    public void chooseFolder(final Component parent) {
        // Preselects the folder currently in the text field so the dialog opens there. The field
        // changes only when showDialog returns 0, which is JFileChooser.APPROVE_OPTION; cancelling
        // or an error leaves it unchanged.
        folderChooser.setSelectedFile(folderFile());
        int result = folderChooser.showDialog(parent, com.sellenia.sitesurvey.ui.project.Messages.getString("ReportController.SelectTargetFolderDialogTitle"));
        if (0 == result) {
            folderTextField.setText(folderChooser.getSelectedFile().getAbsolutePath());
        }
    }

    private File folderFile() {
        return new File(folderTextField.getText());
    }

    private String getReportFilename() {
        String text = fileTextField.getText();
        // Uses the postfix of the currently selected report type, so switching the format changes
        // the file's extension. getName keeps only the last path part, so a directory typed into
        // the filename field is dropped.
        File checkExtension = FileUtils.checkExtension(new File(text), reportTypeSelectionController.getReportType().postfix());
        return checkExtension.getName();
    }

    public void report(ReportingTaskErrorReporter errorReporter) {
        File folder = folderFile();
        // The exists check comes first because mkdirs returns false for a folder that is already
        // there. If creation fails, the error reporter is told and no task starts.
        if (!folder.exists()) {
            if (! folder.mkdirs()) {
                errorReporter.reportCanNotCreateFolderForFile(getOutputFile());
                return;
            }
        }
        File outputFile = getOutputFile();
        PageType pageType = pageTypeSelectionController.getSelectedPageType();
        ReportType reportType = reportTypeSelectionController.getReportType();
        reportService.startReportingTask(outputFile,
                pageType,
                reportType,
                imageChooserController.getSelectedImage(),
                errorReporter, reportTitleTextField.getText());
    }

    public ReportableSelectionController getReportableSelectionController() {
        return reportableSelectionController;
    }

}
