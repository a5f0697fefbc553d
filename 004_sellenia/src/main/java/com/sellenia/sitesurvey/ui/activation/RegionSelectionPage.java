/*
 * Wizard page for choosing a regulatory domain; the work is delegated to a controller created for
 * the brand.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.ui.RegulatoryDomainSelectionController;

import javax.swing.JComponent;

public class RegionSelectionPage extends WizardPage {

    private RegulatoryDomainSelectionController controller;

    public RegionSelectionPage(Brand brand) {
        super(Messages.getString("RegionSelectionPage.Title"));
        this.controller = RegulatoryDomainSelectionController.create(brand);
        // Selection changes in the controller are passed on as page updates.
        this.controller.getDomainSelection().addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        });
    }

    @Override
    public JComponent getPageComponent() {
        // Builds a new content panel on each call.
        return controller.createContentPanel();
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public boolean isNextEnabled() {
        return true;
    }

    @Override
    public void next() {
        // Going forward applies the chosen domain. Back and Next are always enabled on this page.
        controller.apply();
    }

    @Override
    public boolean isRequired() {
        // The page is skipped when the controller reports that no selection is needed.
        return controller.isSelectionRequired();
    }

}
