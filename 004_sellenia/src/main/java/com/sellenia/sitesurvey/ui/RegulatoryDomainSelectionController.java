/*
 * Connects a RegulatoryDomainSelection backed by the brand's "preferences" node with a view that
 * shows the choice. The constructor copies the stored selection into the view, and
 * createContentPanel lays the view out with a label and a description. apply writes the view's
 * current choice back. isSelectionRequired reports that nothing is stored yet, and
 * RegulatoryDomainCheck uses it to decide whether to show its dialog.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.survey.application.regulatoryDomain.RegulatoryDomainSelection;
import com.sellenia.survey.application.ui.regulatoryDomain.RegulatoryDomainSelectionView;
import com.sellenia.survey.application.ui.regulatoryDomain.SimpleRegulatoryDomainSelectionView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class RegulatoryDomainSelectionController {
    private final RegulatoryDomainSelectionView view;
    private final RegulatoryDomainSelection domainSelection;

    public static RegulatoryDomainSelectionController create(Brand brand) {
        // create uses SimpleRegulatoryDomainSelectionView, while the public constructor accepts
        // any RegulatoryDomainSelectionView.
        RegulatoryDomainSelection domainSelection = new RegulatoryDomainSelection(brand.getPreferencesRoot().node("preferences"));
        SimpleRegulatoryDomainSelectionView view = new SimpleRegulatoryDomainSelectionView();
        return new RegulatoryDomainSelectionController(domainSelection, view);
    }
    
    public RegulatoryDomainSelectionController(RegulatoryDomainSelection domainSelection, RegulatoryDomainSelectionView view) {
        this.domainSelection = domainSelection;
        this.view = view;
        // Copied once at construction, so later changes to the stored selection do not reach the
        // view.
        this.view.setSelectedRegulatoryDomain(domainSelection.getSelection());
    }
    
    public JPanel createContentPanel() {
        // The same 12/12/11/11 empty border goes on both the selection row and the outer panel, so
        // the row is inset twice.
        Border emptyBorder = BorderFactory.createEmptyBorder(12, 12, 11, 11);

        JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        selectionPanel.setBorder(emptyBorder);
        JLabel comboBoxLabel = new JLabel(Messages.getString("RegulatoryDomainCheck.ComboboxLabel"));
        selectionPanel.add(comboBoxLabel);
        // A fixed 5-pixel gap between label and view, since this FlowLayout has zero gaps of its
        // own.
        selectionPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        selectionPanel.add(view.getComponent());

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(emptyBorder);
        content.add(selectionPanel, BorderLayout.NORTH);
        JLabel descriptionLabel = new JLabel(Messages.getString("RegulatoryDomainCheck.Description"));
        content.add(descriptionLabel, BorderLayout.CENTER);
        return content;
    }

    public void apply() {
        // Until this runs, choices made in the view are not written to the domain selection.
        domainSelection.select(view.getSelectedRegulatoryDomain());
    }

    public boolean isSelectionRequired() {
        return this.domainSelection.isEmpty();
    }

    public RegulatoryDomainSelection getDomainSelection() {
        return domainSelection;
    }
}
