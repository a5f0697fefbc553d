/*
 * Final wizard page that reads back what earlier steps saved, the stored license and the
 * regulatory domain selection, and shows them as an HTML summary. The content is built fresh on
 * every getPageComponent call, so it reflects the preferences at that moment.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.License;
import com.sellenia.survey.application.regulatoryDomain.RegulatoryDomainSelection;
import com.sellenia.ui.html.HtmlBuilder;
import com.sellenia.ui.util.WindowUtilities;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class SummaryPage extends WizardPage {

    private final Brand brand;

    public SummaryPage(Brand brand) {
        super(Messages.getString("SummaryPage.Title"));
        this.brand = brand;
    }

    @Override
    public JComponent getPageComponent() {
        HtmlBuilder builder = new HtmlBuilder();

        // License data
        License license = brand.createPreferencesLicenseStore().retrieve();
        // Takes the saved domain from the "preferences" node under the brand's preferences root.
        RegulatoryDomainSelection selection = new RegulatoryDomainSelection(
                brand.getPreferencesRoot().node("preferences"));

        // Build up content
        builder.setStyle(".column-0", "font-weight: bold;");
        // Labels
        builder.addH2(Messages.getString("SummaryPage.SummaryHeader"));

        builder.addH3(Messages.getString("SummaryPage.LicenseHeader"));

        String[] userRow = new String[] { Messages.getString("SummaryPage.UserLabel"), license.getEndUser() };
        String[] companyRow = new String[] { Messages.getString("SummaryPage.CompanyLabel"), license.getCompany() };
        // The MAC row appears only when the license has a MAC address, giving a three-row table
        // instead of two rows.
        if (license.hasMACAddress()) {
            String[] macAddress = new String[] {
                    Messages.getString("SummaryPage.MACAddressLabel"),
                    license.getMACAddress().toString()
                    };
            builder.addTable(new String[][] { userRow, companyRow, macAddress });
        }
        else {
            builder.addTable(new String[][] { userRow, companyRow });
        }

        builder.addH3(Messages.getString("SummaryPage.RegulatoryDomainHeader"));
        builder.addParagraph(selection.getSelection().toString());

        JLabel label = new JLabel(builder.getResult());
        // The label renders the HTML string; top alignment keeps the text at the top when the page
        // area is taller than the content.
        label.setVerticalAlignment(SwingConstants.TOP);
        return label;
    }

    public static void main(String[] args)
            throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            UnsupportedLookAndFeelException {
        // Shows this page alone in a frame, with the default brand and the system look and feel,
        // and blocks until the frame is closed.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        WindowUtilities.showInFrameAndWaitUntilClosed(
                new SummaryPage(Brand.getDefaultBrand()).getPageComponent());
    }

}
