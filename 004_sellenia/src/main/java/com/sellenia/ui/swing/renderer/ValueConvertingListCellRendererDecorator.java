package com.sellenia.ui.swing.renderer;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders list and combo box entries with another renderer after turning each value into what
 * should be shown, such as a display name.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class ValueConvertingListCellRendererDecorator implements ListCellRenderer {

    private final ListCellRenderer delegate;

    public ValueConvertingListCellRendererDecorator(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // An empty combo box renders null; there is nothing to convert then.
        Object shown = value == null ? null : convert(value);
        return delegate.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }

    /**
     * The value to hand to the decorated renderer in place of the given one.
     */
    protected abstract Object convert(Object value);
}
