/*
 * Wraps another signal source service and passes every query straight through. The one exception
 * is physical signal source positions, which are narrowed to those whose map id the given
 * predicate accepts. The delegate is queried anew on each call and nothing is cached, so the
 * filter applies to whatever the delegate currently returns.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.modelservice.AccessPointReplacement;
import com.sellenia.modelservice.AntennaType;
import com.sellenia.modelservice.InfraredTransmitterProperties;
import com.sellenia.modelservice.PhysicalSignalSourceContext;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.WlanAccessPointProperties;

import java.util.Iterator;
import java.util.Set;
import java.util.function.Predicate;

public class FilteredSignalSourceService implements SignalSourceService
{
    private final SignalSourceService delegate;
    /**
     * Tested with the map id of each physical source position; returning true keeps the position.
     */
    private final Predicate<Long> positionFilter;

    public FilteredSignalSourceService(SignalSourceService delegate, Predicate<Long> positionFilter)
    {
        this.delegate = delegate;
        this.positionFilter = positionFilter;
    }

    @Override
    public Iterator<WlanAccessPointProperties> allWlanAccessPointProperties()
    {
        return delegate.allWlanAccessPointProperties();
    }

    @Override
    public Iterator<AccessPointReplacement> allAccessPointReplacements()
    {
        return delegate.allAccessPointReplacements();
    }

    @Override
    public Iterator<SignalSourceAssociation> allSignalSourceAssociations()
    {
        return delegate.allSignalSourceAssociations();
    }

    /**
     * Reads the delegate's whole position iterator into a list first, then streams it lazily
     * through the filter. The returned iterator yields only positions on accepted maps and is
     * empty when none pass.
     */
    @Override
    public Iterator<PhysicalSignalSourcePosition> allPhysicalSignalSourcePositions()
    {
        return CollectionUtils.<PhysicalSignalSourcePosition>listFrom(delegate.allPhysicalSignalSourcePositions())
                .stream()
                .filter(p -> positionFilter.test(p.getPosition().getMapId()))
                .iterator();
    }

    @Override
    public Set<Long> getActiveLogicalSignalSourceIdSet()
    {
        return delegate.getActiveLogicalSignalSourceIdSet();
    }

    @Override
    public Iterator<RadioProperties> allRadioProperties()
    {
        return delegate.allRadioProperties();
    }

    @Override
    public Iterator<PhysicalSignalSourceAntennaProperties> allPhysicalSignalSourceAntennaProperties()
    {
        return delegate.allPhysicalSignalSourceAntennaProperties();
    }

    @Override
    public Iterator<AntennaType> allAntennaTypes()
    {
        return delegate.allAntennaTypes();
    }

    @Override
    public Iterator<InfraredTransmitterProperties> allInfraredTransmitterProperties()
    {
        return delegate.allInfraredTransmitterProperties();
    }

    @Override
    public Iterator<PhysicalSignalSourceContext> allPhysicalSignalSourceContexts()
    {
        return delegate.allPhysicalSignalSourceContexts();
    }
}
