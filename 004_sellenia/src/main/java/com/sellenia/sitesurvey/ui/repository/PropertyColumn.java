/*
 * Describes one table column over objects of type T: its title, cell class, comparator,
 * editability and description, plus abstract read and write access to the cell value. The shorter
 * constructors chain into the full one. They default the type to Object, editable to false, the
 * comparator to a natural-order ComparableComparator and the description to the title.
 */
package com.sellenia.sitesurvey.ui.repository;

import java.util.Comparator;

import org.apache.commons.collections.comparators.ComparableComparator;

public abstract class PropertyColumn<T> {
    
    private final String title;
    private final Class<?> type;
    /**
     * The default natural-order comparator only works on values that are Comparable.
     */
    private final Comparator<?> comparator;
    private final boolean editable;
    private final String description;
    
    protected PropertyColumn(String title) {
        this(title, Object.class);
    }
    
    protected PropertyColumn(String title, Class<?> type) {
        this(title, type, false);
    }
    
    protected PropertyColumn(String title, Class<?> type, boolean editable) {
        // The title doubles as the description when none is given.
        this(title, type, editable, ComparableComparator.getInstance(), title);
    }

    protected PropertyColumn(String title, Class<?> type, boolean editable, String description) {
        this(title, type, editable, ComparableComparator.getInstance(), description);
    }

    @SuppressWarnings("unchecked")
    protected PropertyColumn(String title, Class<?> type, boolean editable, Comparator<?> comparator, String description) {
        this.title = title;
        this.type = type;
        this.comparator = comparator;
        this.editable = editable;
        this.description = description;
    }

    /**
     * Supplies the cell value that getValueAt in AbstractObjectTableModel returns for this column.
     */
    public abstract Object getValue(T object);
    
    /**
     * Receives the value that the table model's setValueAt passes for this column.
     */
    public abstract void setValue(T object, Object value);
    
    public String getTitle() {
        return title;
    }
    
    public Class<?> getType() {
        return type;
    }
    
    public Comparator<?> getComparator() {
        return comparator;
    }
    
    public boolean isEditable() {
        return editable;
    }

    public String getDescription() {
        return description;
    }
    
}
