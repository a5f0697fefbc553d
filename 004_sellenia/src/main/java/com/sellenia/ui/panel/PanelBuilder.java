/*
 * Lays out Swing forms on a single GridBagLayout panel, one row per call, so that labels of
 * labeled rows line up in one right-aligned column. Each public add method first inserts a
 * vertical spacer row (except before the first row), then adds the row's cells, and the last cell
 * of every row uses REMAINDER so the next call starts a new row. The rowIndex counter and the
 * nextRowUnrelated flag are the only state shared between calls, and getPanel hands out the live
 * panel, so rows added later still appear in it.
 */
package com.sellenia.ui.panel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Util for building panels with labeled components in rows and columns.
 * <p>Example:
 * 
 * <code><pre>
 * PanelBuilder b = new PanelBuilder();
 * b.addRow("Label:", component);
 * b.addRow(anotherComponent);
 * myDialog.setContentPane(b.getPanel());
 * </pre></code> 
 */
public class PanelBuilder {

    private JPanel panel;
    /**
     * Counts rows added so far; its only use is to skip the spacer before the first row.
     */
    private int rowIndex = 0;
    /**
     * Set by addSpaceBetweenUnrelatedRows and cleared by the next spacer that is actually
     * inserted.
     */
    private boolean nextRowUnrelated;
    
    public PanelBuilder() {
        panel = new JPanel(new GridBagLayout());
    }

    public void addRow(JComponent component) {
        addVerticalSpace();
        
        GridBagConstraints cc = new GridBagConstraints();
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridwidth = GridBagConstraints.REMAINDER;
        // Weight 1.0 with HORIZONTAL fill makes a full-width row take all extra width as the panel
        // grows.
        cc.weightx = 1.0;
        
        addComponent(component, cc);
        rowIndex++;
    }

    public void addIndentedRow(JComponent component) {
        addVerticalSpace();
        
        GridBagConstraints cc = new GridBagConstraints();
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridwidth = GridBagConstraints.REMAINDER;
        cc.weightx = 1.0;
        // Same as a full-width row but pushed 48 pixels in from the left edge.
        cc.insets.left = 48; 
        
        addComponent(component, cc);
        rowIndex++;
    }
    
    /**
     * Builds three cells: the label anchored EAST, a 5-pixel gap, then the component anchored WEST
     * at its preferred width, closing the row.
     */
    public void addRow(String labelText, JComponent component) {
        addVerticalSpace();
        
        JLabel label = new JLabel(labelText);
		label.setLabelFor(component);
		addLabel(label);
        addSpace();
        addComponentAfterLabel(component);
        rowIndex++;
    }

    /**
     * Like the labeled row, but the label and component are anchored to the top of the cell, so a
     * component taller than the label keeps its label beside its first line instead of centred on
     * it.
     */
    public void addHighRow(String labelText, JComponent component) {
        addVerticalSpace();
        
        JLabel label = new JLabel(labelText);
		label.setLabelFor(component);
		addHighRowLabel(label);
        addSpace();
        addHighRowComponentAfterLabel(component);
        rowIndex++;
    }

    private void addComponentAfterLabel(JComponent component) {
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.WEST;
        cc.gridwidth = GridBagConstraints.REMAINDER;

        addComponent(component, cc);
    }

    private void addHighRowComponentAfterLabel(JComponent component) {
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.NORTHWEST;
        cc.gridwidth = GridBagConstraints.REMAINDER;

        addComponent(component, cc);
    }

    private void addComponent(JComponent component, GridBagConstraints cc) {
        panel.add(component, cc);
    }
    
    private void addLabel(JLabel label) {
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.EAST;

        addLabel(label, cc);
    }

    private void addHighRowLabel(JLabel label) {
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.NORTHEAST;
        // The 3-pixel top and bottom insets on the label apply only to high rows.
        cc.insets.top = 3;
        cc.insets.bottom = 3;

        addLabel(label, cc);
    }
    
    private void addLabel(JLabel label, GridBagConstraints cc) {
        panel.add(label, cc);
     }

    private Component addSpace() {
        // Added without constraints, so GridBagLayout uses default constraints and places the gap
        // in the next cell of the current row.
        return panel.add(Box.createRigidArea(new Dimension(5, 0)));
    }
    
    public JPanel getPanel() {
        return panel;
    }

    private void addVerticalSpace() {
        // For a second row after addSpaceBetweenUnrelatedRows, this adds an 11-pixel spacer;
        // otherwise 5 pixels. If the flag is set before any row exists, it is not cleared here and
        // so widens the gap before the second row.
        if (rowIndex > 0) {
            GridBagConstraints cc = new GridBagConstraints();
            // The spacer spans all columns, forming its own row between content rows.
            cc.gridwidth = GridBagConstraints.REMAINDER;
            
            Component space;
            if (nextRowUnrelated) {
                space = Box.createRigidArea(new Dimension(0, 11));
            } else {
                space = Box.createRigidArea(new Dimension(0, 5));
            }
            nextRowUnrelated = false;
            
            panel.add(space, cc);
        }
    }

    public void addSpaceBetweenUnrelatedRows() {
        nextRowUnrelated = true;
    }
}
