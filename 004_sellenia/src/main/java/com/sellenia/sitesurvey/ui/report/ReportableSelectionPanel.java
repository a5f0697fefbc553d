/*
 * Builds a scrollable white panel of check boxes, one per selectable item, and keeps a
 * ReportableSelection in step with the boxes through item listeners. Composite heatmap types get a
 * bold parent box spanning the row, plus an indented child box per sub-element name whose state
 * goes to the composite itself. Unticking a parent disables its children. Every box starts ticked,
 * and its listener is attached first, so the selection fills up as the panel is built. Optional
 * buttons tick or untick every box at once.
 */
package com.sellenia.sitesurvey.ui.report;

import com.sellenia.sitesurvey.report.CompositeHeatmapReportElementType;
import com.sellenia.sitesurvey.report.ReportableSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

class ReportableSelectionPanel<E> {

    /**
     * MigLayout constraints: two columns per row, each preceded by a 20-pixel gap. Parent boxes
     * span the whole row with 5 pixels above. Each child skips the first cell, so it sits alone in
     * the second column.
     */
    private static final String WRAP_2 = "wrap 2";
    private static final String TWO_INDENTED_COLUMNS = "20[]20[]";
    private static final String SPAN_WHOLE_UNRELATED_ROW = "span, gaptop 5px";
    private static final String INDENT_TO_SECOND_COLUMN = "skip";

    private final ReportableSelection<E> selectableElements;
    /**
     * Holds every box created, parents and children, so the select-all and select-none buttons can
     * reach them.
     */
    private final List<JCheckBox> allComponents = new ArrayList<>();

    protected ReportableSelectionPanel(ReportableSelection<E> selectableElements) {
        this.selectableElements = selectableElements;
    }

    protected JComponent createSelectionPanel(boolean withButtonsIfNeeded) {
        // Cleared first because each new box adds its item back as it is ticked. The selection
        // then matches the boxes just built.
        selectableElements.clearSelected();
        JPanel selectionPanel = new JPanel(new BorderLayout());
        if (withButtonsIfNeeded) {
            selectionPanel.add(createSelectButtonPanel(), BorderLayout.NORTH);
        }

        JPanel checkBoxPanel = new JPanel(new MigLayout(WRAP_2, TWO_INDENTED_COLUMNS));
        for (E selectable: selectableElements.listAll()) {
            // Both branches add the same bold, full-row parent box; only composites also get child
            // boxes.
            if (selectable instanceof CompositeHeatmapReportElementType) {
                JCheckBox parentCheckBox = addCheckBoxForReportable(selectable, checkBoxPanel, SPAN_WHOLE_UNRELATED_ROW);
                addChildCheckBoxexForReportable(selectable, parentCheckBox, checkBoxPanel);
            }
            else {
                addCheckBoxForReportable(selectable, checkBoxPanel, SPAN_WHOLE_UNRELATED_ROW);
            }
        }

        selectionPanel.add(scrollable(checkBoxPanel), BorderLayout.CENTER);
        checkBoxPanel.setBackground(Color.WHITE);
        selectionPanel.setBackground(Color.WHITE);
        return selectionPanel;
    }

    private JScrollPane scrollable(JComponent component) {
        JScrollPane scrollableSelectionPanel = new JScrollPane(component);
        scrollableSelectionPanel.setBackground(Color.WHITE);
        return scrollableSelectionPanel;
    }

    @SuppressWarnings("serial")
    private Component createSelectButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
        JButton buttonAll = new JButton(Messages.getString("ReportableSelectionPanel.ButtonSelectAll"));
        buttonPanel.add(buttonAll);
        buttonAll.addActionListener(createListenerToSelectAll(true));

        JButton buttonNone = new JButton(Messages.getString("ReportableSelectionPanel.ButtonSelectNone"));
        buttonPanel.add(buttonNone);
        buttonNone.addActionListener(createListenerToSelectAll(false));

        buttonPanel.setBackground(Color.WHITE);
        buttonAll.setBackground(Color.WHITE);
        buttonNone.setBackground(Color.WHITE);
        return buttonPanel;
    }

    /**
     * setSelected fires each box's item listener when its state changes, so the
     * ReportableSelection and the composite sub-selections update too. Disabled child boxes are
     * ticked or unticked as well.
     */
    private ActionListener createListenerToSelectAll(final boolean value) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox baseButton: allComponents) {
                    baseButton.setSelected(value);
                }
            }
        };
    }

    private void addChildCheckBoxexForReportable(E selectable, JCheckBox parentCheckBox, JPanel checkBoxPanel) {
        final List<JCheckBox> groupChildElements = new ArrayList<JCheckBox>();
        if (selectable instanceof CompositeHeatmapReportElementType) {
            final CompositeHeatmapReportElementType compositeSelectable = (CompositeHeatmapReportElementType) selectable;
            List<String> subElementNames = compositeSelectable.getSelectableSubElementNames();
            for (String name: subElementNames) {
                JCheckBox childCheckBox = new JCheckBox(name);
                childCheckBox.setBackground(Color.WHITE);
                // The listener is attached before setSelected(true), so the composite records each
                // name as selected while it is built.
                childCheckBox.addItemListener(childItems(compositeSelectable, name));
                childCheckBox.setSelected(true);
                checkBoxPanel.add(childCheckBox, INDENT_TO_SECOND_COLUMN);
                groupChildElements.add(childCheckBox);
                parentCheckBox.addItemListener(groupEnablerDisabler(groupChildElements));
                allComponents.add(childCheckBox);
            }
        }
        checkBoxPanel.setBackground(Color.WHITE);
    }

    /**
     * Enabling or disabling a child does not change whether it is ticked, so unticking the parent
     * leaves the composite's sub-selection as it was.
     */
    private ItemListener groupEnablerDisabler(final List<JCheckBox> groupChildElements) {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                boolean whenSelected = event.getStateChange() == ItemEvent.SELECTED;
                for (JCheckBox child: groupChildElements) {
                    child.setEnabled(whenSelected);
                }
            }
        };
    }

    /**
     * Child boxes update the composite's own sub-selection by name; the panel's
     * ReportableSelection is not told about them.
     */
    private ItemListener childItems(final CompositeHeatmapReportElementType compositeSelectable, final String name) {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    compositeSelectable.selected(name);
                }
                else {
                    compositeSelectable.deSelected(name);
                }
            }
        };
    }

    private JCheckBox addCheckBoxForReportable(E selectable, JPanel checkBoxPanel, String constraints) {
        // The label comes from the selection's name for the item.
        JCheckBox checkBox = new JCheckBox(selectableElements.getNameFor(selectable));
        checkBox.setFont(checkBox.getFont().deriveFont(Font.BOLD));
        checkBox.setBackground(Color.WHITE);
        checkBox.addItemListener(createItemListenerFor(selectable));
        // Boxes start unticked, so this fires the listener added above and records the item as
        // selected.
        checkBox.setSelected(true);
        allComponents.add(checkBox);
        checkBoxPanel.add(checkBox, constraints);
        return checkBox;
    }

    /**
     * Turns a box's state change into a selected or deSelected call on the selection for that
     * item.
     */
    private ItemListener createItemListenerFor(final E selectable) {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    selectableElements.selected(selectable);
                }
                else {
                    selectableElements.deSelected(selectable);
                }
            }
        };
    }
}
