/*
 * Wraps an AccessPointsGroup and passes every query, mutation and listener registration straight
 * to the wrapped group. On construction it registers its own listener on the delegate, which fires
 * an internal UpdateSupport on each state change. dispose removes that listener again, so calling
 * it when the proxy is dropped keeps the delegate from holding on to the proxy. Listeners added
 * through addUpdateListener go to the delegate, not to the internal UpdateSupport.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.wifi.MACAddress;

import java.util.List;

public class MyAccessPointsGroupProxy implements AccessPointsGroup {

    private final AccessPointsGroup delegate;
    /**
     * Fired by delegateUpdateListener whenever the delegate reports a change.
     */
    private final UpdateSupport updateSupport = new UpdateSupport();
    /**
     * Kept in a field so that dispose can remove exactly the instance the constructor registered.
     */
    private final UpdateListener delegateUpdateListener;

    public MyAccessPointsGroupProxy(AccessPointsGroup delegate) {
        this.delegate = delegate;
        this.delegateUpdateListener = new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        };
        this.delegate.addUpdateListener(delegateUpdateListener);
    }

    @Override
    public void add(CompositeAccessPoint ap) {
        this.delegate.add(ap);
    }

    @Override
    public void remove(CompositeAccessPoint ap) {
        this.delegate.remove(ap);
    }

    @Override
    public void removeAll() {
        this.delegate.removeAll();
    }

    @Override
    public boolean contains(CompositeAccessPoint ap) {
        return this.delegate.contains(ap);
    }

    @Override
    public Specification<AccessPointMeasurement> createAccessPointMeasurementSpecification() {
        return delegate.createAccessPointMeasurementSpecification();
    }

    @Override
    public Specification<AccessPoint> createRadioSpecification() {
        return delegate.createRadioSpecification();
    }

    @Override
    public List<MACAddress> listMacAddresses() {
        return delegate.listMacAddresses();
    }

    @Override
    public List<CompositeAccessPoint> listMembers() {
        return delegate.listMembers();
    }

    @Override
    public List<AccessPoint> listRadios() {
        return delegate.listRadios();
    }

    /**
     * Registers directly with the delegate, so callers hear its changes without going through this
     * proxy.
     */
    @Override
    public void addUpdateListener(UpdateListener listener) {
        delegate.addUpdateListener(listener);
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
        delegate.removeUpdateListener(listener);
    }

    @Override
    public int size() {
        return delegate.size();
    }
    /**
     * Detaches only the proxy's own relay listener; listeners that callers added through
     * addUpdateListener live on the delegate and stay there.
     */
    public void dispose() {
        delegate.removeUpdateListener(delegateUpdateListener);
    }

    @Override
    public Specification<CompositeAccessPoint> createSpecification() {
        return delegate.createSpecification();
    }
}
