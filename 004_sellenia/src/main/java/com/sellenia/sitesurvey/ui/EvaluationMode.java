/*
 * Shows information dialogs about evaluation limits. Each public method loads an HTML template
 * from a class-relative resource and fills in the feature name plus a mail link to the default
 * brand's sales address using MessageFormat. It then shows the result in an information
 * JOptionPane with a localized title.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.ui.html.HtmlResourceHelper;
import com.sellenia.ui.util.HtmlViewerController;
import com.sellenia.ui.util.JComponents;

import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class EvaluationMode {
    public static final EvaluationMode INSTANCE = new EvaluationMode();
    
    protected EvaluationMode() {
    }
    
    private static String readHtmlTextFromResource(String resourceName) {
        return HtmlResourceHelper.getHtmlResource(resourceName, EvaluationMode.class);
    }

    /**
     * With no owner given, a new, never-shown JFrame is created to act as the dialog's parent.
     */
    public static void openDisabledFeatureDialog(String name) {
        openDisabledFeatureDialog(new JFrame(), name);
    }

    public static void openDisabledFeatureDialog(JFrame frame, String name) {
        String messageTemplate = readHtmlTextFromResource("eval_disabled_feature_info");

        displayDialog(frame, name, messageTemplate);
    }

    public static void openTimedoutFeatureDialog(String name) {
        String messageTemplate = readHtmlTextFromResource("eval_timedout_feature_info");
        
        displayDialog(new JFrame(), name, messageTemplate);
    }
    
    private static void displayDialog(JFrame frame, String name, String messageTemplate) {
        // Placeholder {0} in the template receives the feature name and {1} the mail link.
        // MessageFormat also treats single quotes in the template as quoting characters.
        String message = MessageFormat.format(messageTemplate, name, HtmlViewerController.createMailLink(Brand.getDefaultBrand().getSalesEmailAddress()));
        String title = Messages.getString("EvaluationMode.EvaluationModeWindowTitle");

        JOptionPane.showMessageDialog(frame, JComponents.createHtmlViewer(message), title, JOptionPane.INFORMATION_MESSAGE);
    }

}
