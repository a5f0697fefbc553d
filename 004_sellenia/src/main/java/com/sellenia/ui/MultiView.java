/*
 * Contract for a view that holds titled components, added with optional icons and selectable by
 * title, and exposed as a single component.
 */
package com.sellenia.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface MultiView {

    void selectByTitle(String title);

    void add(String title, JComponent panel);

    void add(String title, JComponent panel, Icon icon);

    JComponent getComponent();

}
