/*
 * Wraps a RadioGroup so that callers can listen to this proxy instead of to the group itself.
 * Every query and mutation goes to the delegate, while listener registrations stay on the proxy's
 * own UpdateSupport. A listener that the constructor installs on the delegate fires that
 * UpdateSupport on each delegate change. After dispose removes it, the proxy's listeners no longer
 * hear about delegate changes.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.wifi.MACAddress;

import java.util.List;

public class ObservableGroupProxy implements RadioGroup {

    /**
     * Holds the proxy's own listeners, which the delegate never sees directly.
     */
    private final UpdateSupport updateSupport = new UpdateSupport();
    private final RadioGroup delegate;
    /**
     * Kept so dispose can remove the same listener instance the constructor registered.
     */
    private final UpdateListener delegateUpdateListener;

    public ObservableGroupProxy(RadioGroup radioGroup) {
        this.delegate = radioGroup;
        this.delegateUpdateListener = new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateSupport.stateUpdated();
            }
        };
        this.delegate.addUpdateListener(delegateUpdateListener);
    }

    @Override
    public void add(AccessPoint member) {
        this.delegate.add(member);
    }

    @Override
    public boolean contains(AccessPoint member) {
        return this.delegate.contains(member);
    }

    @Override
    public Specification<AccessPoint> createMemberOfGroupSpecification() {
        return delegate.createMemberOfGroupSpecification();
    }

    @Override
    public List<AccessPoint> listMembers() {
        return delegate.listMembers();
    }

    @Override
    public void remove(AccessPoint member) {
        this.delegate.remove(member);
    }

    @Override
    public void removeAll() {
        this.delegate.removeAll();
    }

    @Override
    public void replaceMembers(Iterable<AccessPoint> replacements) {
        this.delegate.replaceMembers(replacements);
    }

    @Override
    public int size() {
        return this.delegate.size();
    }

    /**
     * Listeners added here are reached through the relay from the delegate, so adding or removing
     * them never touches the delegate's listener list.
     */
    @Override
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }

    /**
     * Call when the proxy is no longer needed; otherwise the delegate keeps a reference to the
     * relay listener and through it to this proxy.
     */
    public void dispose() {
        delegate.removeUpdateListener(delegateUpdateListener);
    }

    @Override
    public Specification<AccessPointMeasurement> createAccessPointMeasurementSpecification() {
        return delegate.createAccessPointMeasurementSpecification();
    }

    @Override
    public List<MACAddress> listMyMacAddresses() {
        return delegate.listMyMacAddresses();
    }
}
