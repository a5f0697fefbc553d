/*
 * Collects the zone point handles passed to it and turns them into deletion commands. Handles
 * arrive through visit or prepareHandle, and both record the handle and its zone. For each zone,
 * appendCommands then either removes the whole zone from the repository, when deleting the
 * collected points would leave it imperfect, or adds each of that zone's handle delete commands.
 */
package com.sellenia.sitesurvey.ui.zone.handle;

import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZonePoint;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.handle.CommandPreparingHandleVisitor;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZoneDeletion implements CommandPreparingHandleVisitor {

    private final ZoneRepository zoneRepository;
    /**
     * Distinct zones of the collected handles; a HashSet, so a zone with several selected points
     * gets one decision.
     */
    private Set<Zone> zones;
    private List<ZonePointHandle> zonePointHandles;

    public ZoneDeletion(ZoneRepository zoneRepository) {
        this.zoneRepository = zoneRepository;
        this.zones = new HashSet<Zone>();
        this.zonePointHandles = new ArrayList<ZonePointHandle>();
    }

    @Override
    public void appendCommands(List<Command> list) {
        for (final Zone zone : zones) {
            // The imperfection check receives the points of every collected handle, across all
            // zones; a zone no longer in the repository goes to per-point deletion.
            if (zoneRepository.contains(zone) && zone.isImperfectAfter(zonePointsToDelete(zonePointHandles))) {
                list.add(new Command() {

                    @Override
                    public void execute() throws CommandException {
                        zoneRepository.remove(zone);
                    }

                    @Override
                    public void redo() {
                        // NOP
                    }

                    @Override
                    public void undo() {
                        // NOP
                    }
                });
            } else {
                // Only handles of this zone are taken here, so each collected handle's command is
                // added during its own zone's turn.
                for (ZonePointHandle handle : zonePointHandles) {
                    if (handle.getZone().equals(zone)) {
                        list.add(handle.delete());
                    }
                }
            }
        }
    }


    /**
     * Keeps the order of the handles; an empty handle list gives an empty list.
     */
    static List<ZonePoint> zonePointsToDelete(List<ZonePointHandle> pointHandles) {
        List<ZonePoint> list = new ArrayList<ZonePoint>(pointHandles.size());
        for (ZonePointHandle handle : pointHandles) {
            list.add(handle.getPoint());
        }
        return list;
    }

    public boolean prepareHandle(Handle handle) {
        // Returns false for other handle kinds so the caller can tell the handle was not taken.
        if (!(handle instanceof ZonePointHandle)) {
            return false;
        }
        ZonePointHandle zonePointHandle = (ZonePointHandle) handle;
        zonePointHandles.add(zonePointHandle);
        zones.add(zonePointHandle.getZone());
        return true;
    }

    @Override
    public void visit(Handle handle) {
        if (!(handle instanceof ZonePointHandle)) {
            return;
        }
        ZonePointHandle zonePointHandle = (ZonePointHandle) handle;
        zonePointHandles.add(zonePointHandle);
        zones.add(zonePointHandle.getZone());
    }
}
