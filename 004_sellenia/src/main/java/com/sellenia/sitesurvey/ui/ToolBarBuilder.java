/*
 * Assembles a left-aligned toolbar panel by appending items in call order. Spacing comes from
 * fixed-width rigid areas, and separators are 2 by 22 pixels.
 */
package com.sellenia.sitesurvey.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ToolBarBuilder {

    private JPanel toolBar;

    public ToolBarBuilder() {
        // Zero horizontal gap between items, so all spacing comes from addSpace; 2 pixels of
        // vertical gap.
        toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
    }

    /**
     * Each separator takes 18 pixels in total: 8 of space, 2 of line and 8 of space.
     */
    public void addSeparator() {
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setPreferredSize(new Dimension(2, 22));
        addSpace(8);
        addComponent(separator);
        addSpace(8);
    }

    public void addComponent(JComponent component) {
        toolBar.add(component);
    }

    public void addLabel(String text) {
        toolBar.add(new JLabel(text));
    }

    public void addSpace() {
        addSpace(4);
    }

    /**
     * The rigid area has zero height, so it adds width without affecting the row height.
     */
    public void addSpace(int size) {
        toolBar.add(Box.createRigidArea(new Dimension(size, 0)));
    }

    public JComponent getComponent() {
        return toolBar;
    }
}
