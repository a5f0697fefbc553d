/*
 * Adapts one access point selection conflict into a table row. The MAC, network and channel
 * getters read through to the conflict's access point measurement. The origin getter picks a file
 * name from the exception that carried the conflict, depending on whether the conflict is
 * incoming.
 */
package com.sellenia.sitesurvey.ui.project.merge;

import com.sellenia.sitesurvey.project.merge.AccessPointSelectionConflicException;
import com.sellenia.sitesurvey.project.merge.AccessPointSelectionConflict;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;

public class AccessPointSelectionConflictRow {

    private final AccessPointSelectionConflict conflict;
    private final AccessPointSelectionConflicException conflictEx;

    public AccessPointSelectionConflictRow(AccessPointSelectionConflict conflict, AccessPointSelectionConflicException conflictEx) {
        this.conflict = conflict;
        this.conflictEx = conflictEx;

    }

    public MACAddress getMac() {
        return conflict.getAccessPointMeasurement().getMac();
    }

    public Network getNetwork() {
        return conflict.getAccessPointMeasurement().getNetwork();
    }

    public Channel getChannel() {
        return conflict.getAccessPointMeasurement().getChannel();
    }

    /**
     * Incoming conflicts report the exception's source file name, and all others report its target
     * file name.
     */
    public String getAddedFrom() {
        if (conflict.isIncoming()) {
            return conflictEx.getSourceFileName();
        } else {
            return conflictEx.getTargetFileName();
        }

    }
}
