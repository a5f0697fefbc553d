package com.sellenia.sitesurvey.report;

import java.util.List;

/**
 * Creates a table from list of items, one row per item.
 * <p>
 * Nothing is added if the list of the items is empty.
 * 
 * @param <T> Type of the items used to create rows of the table.
 */
public
class AbstractTableReportElement<T>
        extends
            ReportElement {
    private final List<ReportTableColumn<T>> columns;
    private final List<T> rowItems;

        public
        AbstractTableReportElement(
                final List<ReportTableColumn<T>> columns,
                final List<T> rowItems) {
            // The lists are kept as passed in. Changes made to them before appendTo show up in the
            // table.
            this.columns = columns;
            this.rowItems = rowItems;
        }

        @Override
        public void appendTo(ReportPresentationBuilder builder) {

            // An empty item list adds no table at all, not even a header row.
            if (rowItems.isEmpty()) {
                return;
            }

            final ReportTableModel<T> tableModel = new ReportTableModel<T>(
                    createColumnModel(columns), rowItems, true);
            builder.buildTable(tableModel);
        }

        
        /**
         * Hook for subclasses that need a different column model for the same columns.
         */
        protected ReportTableColumnModel<T> createColumnModel(
                final List<ReportTableColumn<T>> columns) {
            return new ReportTableColumnModel<T>(columns);
        }
    }
