/*
 * Handle source backed by a SingleHandlePolicy. setHandle stores the handle in that policy and
 * then fires a handles-updated event; update fires the event without changing anything.
 */
package com.sellenia.sitesurvey.ui.handle;

public class SingleHandleSource extends BaseHandleSource {

    public SingleHandleSource() {
        super(new SingleHandlePolicy());
    }

    public void setHandle(Handle handle) {
        SingleHandlePolicy policy = getSingleHandlePolicy();
        policy.setHandle(handle);
        fireHandlesUpdated();
    }

    private SingleHandlePolicy getSingleHandlePolicy() {
        return (SingleHandlePolicy) getPolicy();
    }

    public void update() {
        fireHandlesUpdated();
    }

    public Handle getHandle() {
        return getSingleHandlePolicy().getHandle();
    }
}
