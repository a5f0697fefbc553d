/*
 * Builds a titled panel with one radio button for each of the two paper formats and reports which
 * one is chosen. The buttons share a ButtonGroup, so only one can be selected at a time, and A4
 * starts selected.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.ui.panel.VerticalPanelBuilder;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class PageTypeSelectionController {

    private JComponent paperPanel;
    
    private ButtonGroup paperButtons = new ButtonGroup();

    public PageTypeSelectionController(int width) {
        VerticalPanelBuilder panelBuilder = new VerticalPanelBuilder();
        panelBuilder.addRelatedRow(createButton(PageType.A4, true));
        panelBuilder.addRelatedRow(createButton(PageType.LETTER, false));

        this.paperPanel = panelBuilder.getResult();
        this.paperPanel.setBorder(BorderFactory.createTitledBorder(
                Messages.getString("PageTypeSelectionController.Paper")));
        // Only the width is forced to the given value; the height keeps the panel's own preferred
        // height.
        this.paperPanel.setPreferredSize(new Dimension(
                width, this.paperPanel.getPreferredSize().height));
    }
    
    public JComponent getPaperPanel() {
        return this.paperPanel;
    }

    private JRadioButton createButton(final PageType pageType, final boolean selected) {
        JRadioButton button = new JRadioButton(pageType.name());
        // The action command is the enum name, so getSelectedPageType can turn the selection back
        // into a PageType with valueOf.
        button.setActionCommand(pageType.name());
        button.setSelected(selected);
        this.paperButtons.add(button);
        return button;
    }

    public PageType getSelectedPageType() {
        // Because A4 is preselected and clicking a radio button in a group cannot clear the
        // selection, getSelection returns a button unless other code clears the group.
        return PageType.valueOf(paperButtons.getSelection().getActionCommand());
    }
    
}
