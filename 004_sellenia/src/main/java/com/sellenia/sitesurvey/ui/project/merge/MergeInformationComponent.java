/*
 * Builds a Swing panel that shows an access point selection conflict exception as a titled table.
 * createFrom wraps each conflict of the exception in a row object that also refers back to the
 * exception. It feeds those rows to a private table model built from four property columns. A
 * multi-line title is stacked above the scrolled table in a vertical box layout.
 */
package com.sellenia.sitesurvey.ui.project.merge;

import com.sellenia.sitesurvey.project.merge.AccessPointSelectionConflicException;
import com.sellenia.sitesurvey.project.merge.AccessPointSelectionConflict;
import com.sellenia.sitesurvey.ui.MacCellRenderer;
import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.ui.util.MultiLineLabelFactory;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;

public class MergeInformationComponent {

    /**
     * Table model subclass whose only addition is row appending; it writes straight into the
     * inherited objects list and fires no change event itself.
     */
    private static final class MergedAccessPointSelectionTable extends AbstractObjectTableModel<AccessPointSelectionConflictRow> {

        private MergedAccessPointSelectionTable(List<PropertyColumn<AccessPointSelectionConflictRow>> columns) {
            super(columns);
        }

        public void addRow(AccessPointSelectionConflictRow row) {
            objects.add(row);
        }
    }

    public static JComponent createFrom(AccessPointSelectionConflicException conflictEx) {
        MergedAccessPointSelectionTable tableModel = new MergedAccessPointSelectionTable(createColumns());
        JTable table = new JTable(tableModel);
        // Index 0 is the MAC column only because createColumns adds MergeMacColumn first;
        // reordering that list would put the MAC renderer on another column.
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(new MacCellRenderer());
        JScrollPane tableScroller = new JScrollPane(table);
        tableScroller.setPreferredSize(new Dimension(400, 300));
        // Every row is appended here, before the panel is returned, since addRow raises no model
        // notification for a table that is already showing.
        for (AccessPointSelectionConflict conflict : conflictEx.getConflicts()) {
            tableModel.addRow(new AccessPointSelectionConflictRow(conflict, conflictEx));
        }
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JTextArea title = MultiLineLabelFactory.create(Messages.getString("MergeInformationComponent.TableTitle"));
        tableScroller.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        panel.add(title);
        panel.add(tableScroller);
        return panel;
    }

    /**
     * The order of this list sets the order of the table's columns, and the renderer index in
     * createFrom depends on it.
     */
    private static List<PropertyColumn<AccessPointSelectionConflictRow>> createColumns() {
        List<PropertyColumn<AccessPointSelectionConflictRow>> columns = new ArrayList<PropertyColumn<AccessPointSelectionConflictRow>>();
        columns.add(new MergeMacColumn());
        columns.add(new MergeNetworkColumn());
        columns.add(new MergeChannelColumn());
        columns.add(new MergeSelectionFromColumn());
        return columns;
    }
}
