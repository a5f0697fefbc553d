package com.sellenia.ui.swing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Reports every kind of document change (insert, remove, attribute change) through one method.
 */
public abstract class DocumentListenerAdapter implements DocumentListener {

    public void insertUpdate(DocumentEvent e) {
        documentUpdated(e);
    }

    public void removeUpdate(DocumentEvent e) {
        documentUpdated(e);
    }

    public void changedUpdate(DocumentEvent e) {
        documentUpdated(e);
    }

    protected abstract void documentUpdated(DocumentEvent e);
}
