/*
 * Wraps another ComboBoxEditor and forwards each call to it unchanged, so a subclass can override
 * single methods while the rest keep the wrapped editor's behaviour.
 */
package com.sellenia.sitesurvey.ui.map;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

public class ComboBoxEditorDecorator implements ComboBoxEditor {

    /**
     * The wrapped editor; every method here delegates to it, including listener registration.
     */
    private final ComboBoxEditor delegate;

    public ComboBoxEditorDecorator(ComboBoxEditor delegate) {
        this.delegate = delegate;
    }

    public void addActionListener(ActionListener l) {
        delegate.addActionListener(l);
    }

    public Component getEditorComponent() {
        return delegate.getEditorComponent();
    }

    public Object getItem() {
        return delegate.getItem();
    }

    public void removeActionListener(ActionListener l) {
        delegate.removeActionListener(l);
    }

    public void selectAll() {
        delegate.selectAll();
    }

    public void setItem(Object anObject) {
        delegate.setItem(anObject);
    }

}
