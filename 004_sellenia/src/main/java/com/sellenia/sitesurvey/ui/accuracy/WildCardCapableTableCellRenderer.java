package com.sellenia.sitesurvey.ui.accuracy;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the wild card text in cells whose value is the wild card value (such as null for "all
 * maps"), and the value itself elsewhere.
 */
public class WildCardCapableTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Object wildCardValue;
    private final String wildCardText;

    public WildCardCapableTableCellRenderer(Object wildCardValue, String wildCardText) {
        this.wildCardValue = wildCardValue;
        this.wildCardText = wildCardText;
    }

    @Override
    protected void setValue(Object value) {
        boolean isWildCard = wildCardValue == null ? value == null : wildCardValue.equals(value);
        if (isWildCard) {
            setText(wildCardText);
        } else {
            super.setValue(value);
        }
    }
}
