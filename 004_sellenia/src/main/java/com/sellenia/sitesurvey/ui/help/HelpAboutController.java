package com.sellenia.sitesurvey.ui.help;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.LicenseStore;
import com.sellenia.sitesurvey.ui.activation.LicenseActivationPage;
import com.sellenia.sitesurvey.ui.license.EvaluationTime;
import com.sellenia.sitesurvey.version.Version;
import com.sellenia.ui.html.HtmlResourceHelper;
import com.sellenia.ui.util.CloseAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class HelpAboutController {

    private final HelpAboutView aboutView;
    private final JFrame parentFrame;
    private final LicenseStore licenseStore;

    /**
     * The dialog is built here with the text that applies now; showAboutDialog recomputes the text
     * on each show, so later license changes still appear.
     */
    public HelpAboutController(JFrame frame, HelpAboutView aboutView, LicenseStore licenseStore) {
        this.parentFrame = frame;
        this.aboutView = aboutView;
        this.licenseStore = licenseStore;
        
        aboutView.createDialog(parentFrame, resolveAboutDialogText());
        
        aboutView.addOkButtonListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                hideAboutDialog();
            }
        });
        
        // The About dialog is hidden before the upgrade dialog opens, so the two are never shown
        // together.
        aboutView.addUpgradeLicenseListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                hideAboutDialog();
                upgradeLicense();
            }
        });
    }
    
    /**
     * Chosen anew on each call: full-featured licenses get the template with end-user details, all
     * others the one with the evaluation expiry date.
     */
    private String resolveAboutDialogText() {
        if (licenseStore.isFullFeatured()) {
            return getFullText();
        } else {
            return getEvaluationText();
        }
    }

    public void showAboutDialog() {
        aboutView.show(resolveAboutDialogText());
    }
    
    public void hideAboutDialog() {
        aboutView.hide();
    }
    
    /**
     * Application-modal, so setVisible blocks until the close button disposes the dialog.
     */
    private void upgradeLicense() {
        final LicenseActivationPage page = new LicenseActivationPage(Brand.getDefaultBrand(), false);
        final JDialog dialog = new JDialog(parentFrame, Messages.getString("HelpAboutController.LicenseUpgradeDialogTitle"), Dialog.ModalityType.APPLICATION_MODAL); //$NON-NLS-1$
        JComponent centerComponent = page.getPageComponent();
        // Empty border of 12 top, 12 left, 11 bottom, 11 right pixels around the activation page;
        // the close bar gets the same.
        centerComponent.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        dialog.getContentPane().add(centerComponent, BorderLayout.CENTER);
        JPanel southComponent = ButtonBarFactory.buildCloseBar(new JButton(new CloseAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        })));
        southComponent.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        dialog.getContentPane().add(southComponent, BorderLayout.SOUTH);
        dialog.pack();
        WindowUtilities.positionWindow(dialog);
        dialog.setVisible(true);
    }

    private String getFullText() {
        Brand brand = Brand.getDefaultBrand();
        String template = readTextFromResource("help_about"); //$NON-NLS-1$
        return MessageFormat.format(template, new Object[] {
                    brand.getApplicationName(), getVersionNumber(), getBuild(), brand.getCopyright(),
                    getEndUser(), getEndUserCompany(), readPatents()});
    }

    /**
     * Same layout as the full text up to {3}; then {4} is the expiry date and {5} the patents
     * text.
     */
    private String getEvaluationText() {
        Brand brand = Brand.getDefaultBrand();
        String template = readTextFromResource("help_about_evaluation"); //$NON-NLS-1$
        return MessageFormat.format(template, new Object[] {
                    brand.getApplicationName(), getVersionNumber(), getBuild(), brand.getCopyright(),
                    getEvaluationExpirationDate(), readPatents()});
    }

    private String getBuild() {
        return Version.getInstance().getBuild();
    }

    private String getVersionNumber() {
        return Version.getInstance().getVersionNumber();
    }

    private String getEvaluationExpirationDate() {
        return EvaluationTime.getInstance().getExpirationDate();
    }

    private String getEndUser() {
        return licenseStore.getLicensedEndUser();
    }

    private String getEndUserCompany() {
        return licenseStore.getLicensedEndUserCompany();
    }

    /**
     * The resource is looked up relative to this class.
     */
    private String readTextFromResource(String resourceName) {
        return HtmlResourceHelper.getHtmlResource(resourceName, this.getClass());
    }

    private String readPatents() {
        return readTextFromResource("patents"); //$NON-NLS-1$
    }

}
