/*
 * A Help menu action that opens the About dialog. Its title is the localized "About" text with the
 * brand's application name filled in, and it creates the controller, and so the dialog, when the
 * action is constructed.
 */
package com.sellenia.sitesurvey.ui.help;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.LicenseStore;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class HelpAboutAction extends AbstractAction {

    private static final String ABOUT = Messages.getString("HelpAboutAction.Title"); //$NON-NLS-1$
    public static final String ABOUT_TITLE;
    
    private static final long serialVersionUID = 3740954198136264586L;

    static {
        ABOUT_TITLE = MessageFormat.format(ABOUT, Brand.getDefaultBrand().getApplicationName());
    }
    
    private HelpAboutController aboutController;
    
    public HelpAboutAction(JFrame frame, LicenseStore licenseStore) {
        super(ABOUT_TITLE);

        // Creating the controller here builds the dialog at once, not on first click.
        aboutController = new HelpAboutController(frame, new DefaultHelpAboutView(ABOUT_TITLE), licenseStore);
    }
    
    public void actionPerformed(ActionEvent e) {
        aboutController.showAboutDialog();
    }
    
}
