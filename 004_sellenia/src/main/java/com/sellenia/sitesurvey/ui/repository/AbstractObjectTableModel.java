/*
 * Adapts a list of objects to a Swing table model: each row is one element of objects, and each
 * column is a PropertyColumn that supplies the cell's class, title, editability, value and
 * write-back. Every cell method looks the column up by index and delegates to it with the row's
 * object. Subclasses fill and change objects themselves and must fire the matching table events.
 */
package com.sellenia.sitesurvey.ui.repository;

import com.sellenia.commons.specification.Specification;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractObjectTableModel<T> extends AbstractTableModel {

    /**
     * Row numbers are positions in this list, so getEntity, findRows and indexOfLastEntity all
     * depend on list order.
     */
    protected List<T> objects = new ArrayList<T>();
    protected List<PropertyColumn<T>> columns;

    public AbstractObjectTableModel(List<PropertyColumn<T>> columns) {
        // The caller's list is copied, so adding or removing columns there later does not change
        // this model's columns.
        this.columns = new ArrayList<PropertyColumn<T>>(columns);
    }

    public int indexOfLastEntity() {
        // Gives -1 when there are no rows.
        return objects.size() - 1;
    }
    
    @Override
    public int getRowCount() {
        return objects.size();
    }
    
    public T getEntity(int rowIndex) {
        return objects.get(rowIndex);
    }
    
    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return getColumn(columnIndex).getType();
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return getColumn(columnIndex).isEditable();
    }
    
    @Override
    public String getColumnName(int column) {
        return getColumn(column).getTitle();
    }

    public String getColumnDescription(int columnIndex) {
        return getColumn(columnIndex).getDescription();
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getColumn(columnIndex).getValue(getEntity(rowIndex));
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        getColumn(columnIndex).setValue(getEntity(rowIndex), aValue);
    }
    
    @SuppressWarnings("unchecked")
    public List<Integer> findRows(Specification<T> spec) {
        // Matching row indices are collected in ascending order; an empty list means no object
        // matched.
        List<Integer> indices = new ArrayList<Integer>();
        
        // The for-each loop gives no position, so i counts rows alongside it.
        int i = 0;
        for (T obj : objects) {
            if (spec.matches(obj)) {
                indices.add(Integer.valueOf(i));
            }
            i++;
        }
        
        return indices;
    }
    
    private PropertyColumn<T> getColumn(int columnIndex) {
        return columns.get(columnIndex);
    }
    
}
