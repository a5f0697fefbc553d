package com.sellenia.sitesurvey.report;

/**
 * Base class for table columns. The object type (`T`) is the row object from
 * which the cells of the column are built.
 */
public abstract class ReportTableColumn<T> {

    private final float width;
    private final String name;

    /**
     * A column built with only a width has an empty name, so its header cell is empty.
     */
    public ReportTableColumn(float width) {
        this.width = width;
        this.name = "";
    }

    public ReportTableColumn(String name) {
        this.name = name;
        // The width defaults to 1.0 when only a name is given.
        this.width = 1.0f;
    }

    /**
     * Constructs a report table column with the name and width.
     */
    public ReportTableColumn(String name, float width) {
        this.name = name;
        this.width = width;
    }

    public abstract void buildCell(CellBuilder cellBuilder, T rowObject);

    public float getWidth() {
        return width;
    }

    public String getName() {
        return name;
    }

    /**
     * False by default, and the default buildCells does nothing; a multi-cell subclass overrides
     * both.
     */
    public boolean isMultiCellColumn() {
        return false;
    }

    public void buildCells(MultiCellBuilder multiCellBuilder, T rowObject) {
        // does nothing, override in subclass if a MultiCell needed
    }

    public void buildHeader(CellBuilder cellBuilder) {
        cellBuilder.addCenteredText(getName());
    }

}
