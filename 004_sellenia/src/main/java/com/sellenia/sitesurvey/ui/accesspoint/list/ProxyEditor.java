/*
 * Stands in for another editor that is set later through setDelegate, forwarding edit, component
 * and visibility calls to it and relaying its close actions to listeners registered on the proxy.
 * Until a delegate is set, edit does nothing, getComponent returns a fresh empty JLabel on every
 * call and isVisible is false.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ProxyEditor<T> implements Editor<T> {
    private Editor<T> delegate;
    private UpdateSupport updateSupport;

    public ProxyEditor() {
        super();
        this.updateSupport = new UpdateSupport();
    }

    public void setDelegate(Editor<T> delegate) {
        this.delegate = delegate;
        // Close listeners added to the proxy before or after this call all hear the delegate's
        // close actions through this relay.
        this.delegate.addCloseActionListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        });
    }

    @Override
    public void addCloseActionListener(UpdateListener updateListener) {
        this.updateSupport.addUpdateListener(updateListener);
    }

    @Override
    public void edit(T object) {
        if (this.delegate == null) {
            // no delegate editor has been set
            return;
        }

        this.delegate.edit(object);
    }

    @Override
    public JComponent getComponent() {
        if (this.delegate == null) {
            return new JLabel();
        }
        return this.delegate.getComponent();
    }

    @Override
    public boolean isVisible() {
        return this.delegate != null && this.delegate.isVisible();
    }

}
