/*
 * Supplies the list's cell renderer, using one shared AccessPointDataCellComponent for every cell.
 */
package com.sellenia.stimpy.app.list;

import com.domainlanguage.time.TimeSource;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.stimpy.app.list.sorting.SortedListModel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class AccessPointDataCellRenderer implements ListCellRenderer {

    /**
     * Reused for every cell: each call only swaps the data, and JList paints the returned
     * component in the cell's place.
     */
    private final AccessPointDataCellComponent rendererComponent;

    public AccessPointDataCellRenderer(AccessPointService accessPointService,
                                       final AccessPointDataList apDataList,
                                       final HeatmapType selectedHeatmapType,
                                       final SortedListModel<AccessPointData> sortedListModel,
                                       final TimeSource clock) {
        rendererComponent = new AccessPointDataCellComponent(accessPointService, apDataList, selectedHeatmapType, sortedListModel, clock);
    }

    /**
     * The value is cast to AccessPointData, so the list model must hold only those. The selection
     * and focus flags are ignored; the component takes selection from the access point service
     * instead.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        rendererComponent.setAccessPointData((AccessPointData) value);
        return rendererComponent;
    }
}
