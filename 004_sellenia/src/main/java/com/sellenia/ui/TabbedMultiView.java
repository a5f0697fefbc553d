/*
 * Implements MultiView with one JTabbedPane. Each added component becomes a tab, and the pane
 * itself is the component handed out.
 */
package com.sellenia.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class TabbedMultiView implements MultiView {

    private JTabbedPane tabbedPane;

    public TabbedMultiView () {
        this.tabbedPane = new JTabbedPane();
    }

    @Override
    public void add(String title, JComponent panel) {
        tabbedPane.addTab(title, panel);
    }

    @Override
    public JComponent getComponent() {
        return tabbedPane;
    }

    @Override
    public void selectByTitle(String title) {
        // An unknown title gives index -1, which clears the selection; with duplicate titles,
        // indexOfTab picks the first match.
        tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    @Override
    public void add(String title, JComponent panel, Icon icon) {
        // The title also serves as the tab's tooltip.
        tabbedPane.addTab(title, icon, panel, title);
    }

}
