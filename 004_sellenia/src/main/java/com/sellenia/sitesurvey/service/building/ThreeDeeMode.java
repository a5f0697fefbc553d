/*
 * Holds the chosen 3D propagation mode and reports whether 3D is usable by combining that mode
 * with the status computed by BuildingService. Any mode other than NONE counts as enabled. When
 * the mode is NONE, both status queries answer DISABLED without asking the building service.
 * Status listeners share one UpdateSupport. It fires when the mode is set and whenever the
 * building service reports a change, so listeners should re-read getStatus.
 */
package com.sellenia.sitesurvey.service.building;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.building.Building;

public class ThreeDeeMode {
    /**
     * Each constant carries a floor range: ONE_FLOOR is 1 and TWO_FLOORS is 2, while NONE and FULL
     * both carry 0. FULL is therefore told apart by identity, as isFullModelingRequired does, not
     * by its range.
     */
    public enum Propagation {
        NONE(0),
        ONE_FLOOR(1),
        TWO_FLOORS(2),
        FULL(0);


        private final int floorRange;


        Propagation(int floorRange) {
            this.floorRange = floorRange;
        }


        public int getFloorRange() {
            return floorRange;
        }
    }


    private Propagation mode;
    private final UpdateSupport statusUpdateSupport = new UpdateSupport();
    private final BuildingService buildingService;


    public ThreeDeeMode(boolean enabled, BuildingService buildingService) {
        mode = enabled ? Propagation.ONE_FLOOR : Propagation.NONE;
        this.buildingService = buildingService;
        // Relays every building-service update to this object's status listeners, because the
        // building status feeds getStatus.
        this.buildingService.addUpdateListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                updateStatus();
            }
        });
    }


    public Propagation getPropagation() {
        return mode;
    }


    public void setPropagation(Propagation mode) {
        // Listeners are notified even if the same mode is set again.
        this.mode = mode;
        updateStatus();
    }


    public ThreeDeeStatus getStatus() {
        if (!isEnabled()) {
            return ThreeDeeStatus.DISABLED;
        }
        return buildingService.getThreeDeeStatus();
    }

    public ThreeDeeStatus getStatus(Building building) {
        if (!isEnabled()) {
            return ThreeDeeStatus.DISABLED;
        }
        return buildingService.getThreeDeeStatus(building);
    }

    public void addStatusListener(UpdateListener listener) {
        statusUpdateSupport.addUpdateListener(listener);
    }


    public boolean isThreeDeeAvailable() {
        return isEnabled() && ThreeDeeStatus.OK == getStatus();
    }


    public boolean isFullModelingRequired() {
        return mode == Propagation.FULL && ThreeDeeStatus.OK == getStatus();
    }

    protected void updateStatus() {
        statusUpdateSupport.stateUpdated();
    }

    public static ThreeDeeMode createAsEnabled(BuildingService buildingService) {
        return new ThreeDeeMode(true, buildingService);
    }


    public static ThreeDeeMode createAsDisabled(BuildingService buildingService) {
        return new ThreeDeeMode(false, buildingService);
    }


    @Override
    public String toString() {
        return "3D mode: " + isThreeDeeAvailable();
    }

    private boolean isEnabled() {
        return mode != Propagation.NONE;
    }
}
