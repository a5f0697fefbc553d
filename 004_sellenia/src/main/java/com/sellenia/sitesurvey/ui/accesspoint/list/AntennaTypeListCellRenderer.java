package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.model.antenna.AntennaType;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows antenna types by name.
 */
public class AntennaTypeListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    @SuppressWarnings("rawtypes")
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object shown = value instanceof AntennaType ? ((AntennaType) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
