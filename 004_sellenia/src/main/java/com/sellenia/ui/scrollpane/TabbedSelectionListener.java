/*
 * Receives whether the implementor's tab is now the selected one.
 */
package com.sellenia.ui.scrollpane;

public interface TabbedSelectionListener {
    
    void setSelected(boolean isSelected);

}
