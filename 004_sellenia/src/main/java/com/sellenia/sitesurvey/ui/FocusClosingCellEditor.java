/*
 * A text-field cell editor that commits an in-progress edit when its field loses focus. It listens
 * to its own text field and stops whatever editor the owning table has active at that moment.
 */
package com.sellenia.sitesurvey.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class FocusClosingCellEditor extends DefaultCellEditor implements FocusListener {
    private static final long serialVersionUID = 1L;

    private final JTable ownerTable;

    public FocusClosingCellEditor(JTextField textfield, JTable ownerTable) {
        super(textfield);
        this.ownerTable = ownerTable;
        textfield.addFocusListener(this);
    }

    @Override
    public void focusGained(FocusEvent e) {
        // do nothing
    }

    /**
     * Asks the table for its current editor rather than stopping this one. getCellEditor returns
     * null when no cell is being edited, hence the check.
     */
    @Override
    public void focusLost(FocusEvent e) {
        TableCellEditor currentCellEditor = ownerTable.getCellEditor();
        if (currentCellEditor != null) {
            currentCellEditor.stopCellEditing();
        }
    }
}
