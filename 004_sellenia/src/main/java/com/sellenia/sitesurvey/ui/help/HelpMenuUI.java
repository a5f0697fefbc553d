/*
 * Builds the Help menu for the main frame. Guide items are added only for features that
 * FeatureManager reports as enabled, each group followed by a separator, and the About item always
 * comes last. Each guide item becomes a HelpGuideAction holding the guide file's absolute path.
 */
package com.sellenia.sitesurvey.ui.help;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.LicenseStore;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.ui.menu.MenuUI;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class HelpMenuUI implements MenuUI {
    private final JFrame frame;
    private final LicenseStore store;

    public HelpMenuUI(JFrame frame, LicenseStore store) {
        this.frame = frame;
        this.store = store;
    }

    @Override
    public JMenu getMenu() {
        // The action gives the menu its text and mnemonic.
        JMenu menu = new JMenu(new HelpMenuAction());

        addUserAndQuickGuideMenuItemsIfSupported(menu);

        menu.add(new JMenuItem(createAboutAction(frame)));
        return menu;
    }

    private void addUserAndQuickGuideMenuItemsIfSupported(JMenu menu) {
        // The standard and RTLS guide groups are checked separately, so either, both or neither
        // may appear.
        if (FeatureManager.getInstance().isEnabled("User Guide")) {

            // The localized label pattern gets the application name filled in as its {0} argument.
            String quickGuideKey = MessageFormat.format(Messages.getString("HelpMenuUI.QuickGuide"), Brand.getDefaultBrand().getApplicationName());
            menu.add(createQuickGuideMenuItem(quickGuideKey, Brand.getDefaultBrand().getQuickGuideFile()));

            String userGuideKey = MessageFormat.format(Messages.getString("HelpMenuUI.UserGuide"), Brand.getDefaultBrand().getApplicationName());

            menu.add(createUserGuideMenuItem(userGuideKey, Brand.getDefaultBrand().getUserGuideFile()));

            menu.addSeparator();
        }
        if (FeatureManager.getInstance().isEnabled("RTLS User Guide")) {

            menu.add(createQuickGuideMenuItem(Messages.getString("HelpMenuUI.RTLSQuickGuide"), Brand.getDefaultBrand().getRtlsQuickGuideFile()));

            menu.add(createUserGuideMenuItem(Messages.getString("HelpMenuUI.RTLSUserGuide"), Brand.getDefaultBrand().getRtlsUserGuideFile()));

            menu.addSeparator();
        }
    }

    private JMenuItem createUserGuideMenuItem(String menuItemKey, File file) {
        // The absolute path is fixed when the menu is built.
        return new JMenuItem(new HelpGuideAction(menuItemKey, file.getAbsolutePath()));
    }

    /**
     * Built the same way as a user guide item; only the label and file passed in differ.
     */
    private JMenuItem createQuickGuideMenuItem(String menuItemKey, File file) {
        return new JMenuItem(new HelpGuideAction(menuItemKey, file.getAbsolutePath()));

    }

    /**
     * Each getMenu call creates a new action, so a new controller and About dialog.
     */
    private HelpAboutAction createAboutAction(JFrame frame) {
        return new HelpAboutAction(frame, store);
    }
}
