/*
 * Query interface for signal source data: every method but getActiveLogicalSignalSourceIdSet
 * returns an Iterator over one kind of record, such as access point properties, associations,
 * positions, radio or antenna properties, while that one returns a Set of ids.
 */
package com.sellenia.modelservice;

import java.util.Iterator;
import java.util.Set;

public interface SignalSourceService {
    Iterator<WlanAccessPointProperties> allWlanAccessPointProperties();
    Iterator<SignalSourceAssociation> allSignalSourceAssociations();
    Iterator<PhysicalSignalSourcePosition> allPhysicalSignalSourcePositions();
    Set<Long> getActiveLogicalSignalSourceIdSet();
    Iterator<AccessPointReplacement> allAccessPointReplacements();
    Iterator<RadioProperties> allRadioProperties();
    Iterator<PhysicalSignalSourceAntennaProperties> allPhysicalSignalSourceAntennaProperties();
    Iterator<AntennaType> allAntennaTypes();
    Iterator<InfraredTransmitterProperties> allInfraredTransmitterProperties();
    Iterator<PhysicalSignalSourceContext> allPhysicalSignalSourceContexts();
}
