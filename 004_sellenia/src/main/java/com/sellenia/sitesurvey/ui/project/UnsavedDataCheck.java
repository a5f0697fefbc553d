/*
 * Check that lets an operation go ahead only once unsaved changes are settled. A clean domain
 * proceeds at once; otherwise a Yes/No/Cancel dialog asks whether to save the current file.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.project.ProjectService;

import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class UnsavedDataCheck implements Check {

    private final Frame frame;
    private final ProjectService projectService;
    private final SiteSurveyDomain siteSurveyDomain;
    private final Action fileSaveAction;

    public UnsavedDataCheck(Frame frame, ProjectService projectService,
            SiteSurveyDomain siteSurveyDomain, Action fileSaveAction) {
        this.frame = frame;
        this.projectService = projectService;
        this.siteSurveyDomain = siteSurveyDomain;
        this.fileSaveAction = fileSaveAction;
    }

    public boolean allowsToProceed() {
        if (siteSurveyDomain.isDirty()) {
            // The message resource is followed directly by the current file's name and a question
            // mark.
            String message = Messages.getString("UnsavedDataCheck.Message")
                    + projectService.getCurrentFile().getName() + "?";
            String title = Brand.getDefaultBrand().getApplicationName(); 
            int option = JOptionPane.showConfirmDialog(frame, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            
            switch(option) {
            case JOptionPane.YES_OPTION: {
                // The injected action must be a FileSaveAction, or this cast throws
                // ClassCastException. Proceeding depends on the domain being clean afterwards, so
                // a save that leaves it dirty stops the operation.
                FileSaveAction action = (FileSaveAction) fileSaveAction;
                action.saveImmediately();
                return !siteSurveyDomain.isDirty();
            }
            
            // No saves nothing here; it lets the caller proceed with the changes unsaved.
            case JOptionPane.NO_OPTION: {
                return true;
            }
            case JOptionPane.CANCEL_OPTION: {
                return false;
            }
            // Closing the dialog without choosing lands here and is treated as cancel.
            default:
                // do not proceed...
                return false;
                
            }
        }
        return true;
    }
}
