/*
 * Builds the editing handles for one zone by wrapping it in a ZonePolygonHandleCandidate, together
 * with the repository and command executor, and returning that candidate's handle iterator. A
 * fresh candidate is made on every call, so no state is kept between zones.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.zone.handle.ZonePolygonHandleCandidate;

import java.util.Iterator;

public class ZoneHandleFactory implements HandleFactory<Zone>{
    private final ZoneRepository zoneRepository;
    private final CommandExecutor commandExecutor;

    public ZoneHandleFactory(ZoneRepository zoneRepository, CommandExecutor commandExecutor) {
        this.zoneRepository = zoneRepository;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public Iterator<Handle> create(Zone element) {
        ZonePolygonHandleCandidate candidate = new ZonePolygonHandleCandidate(element, zoneRepository, commandExecutor);
        return candidate.createHandles();
    }
}
