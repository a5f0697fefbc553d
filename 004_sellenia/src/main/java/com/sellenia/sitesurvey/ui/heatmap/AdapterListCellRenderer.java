package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;

import javax.swing.ListCellRenderer;

/**
 * Shows Wi-Fi adapters by name.
 */
public class AdapterListCellRenderer extends ValueConvertingListCellRendererDecorator {

    @SuppressWarnings("rawtypes")
    public AdapterListCellRenderer(ListCellRenderer delegate) {
        super(delegate);
    }

    @Override
    protected Object convert(Object value) {
        if (value instanceof WlanAdapter) {
            return ((WlanAdapter) value).getName();
        }
        return value;
    }
}
