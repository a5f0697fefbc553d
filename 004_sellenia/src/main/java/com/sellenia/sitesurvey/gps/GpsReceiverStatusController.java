/*
 * Combines run, data-flow, simulation and map-projection state into one GpsReceiverStatus. The
 * constructor subscribes a listener to each of the four controllers, then computes the first
 * status. When any of them fires, checkStatus runs again, and this controller's own listeners are
 * told only when the combined result changes. The map status is read as already computed by its
 * own controller, not recomputed here.
 */
package com.sellenia.sitesurvey.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

public class GpsReceiverStatusController {

    /**
     * The constructor overwrites this value before any listener can be added, so construction
     * sends no event.
     */
    private GpsReceiverStatus status = GpsReceiverStatus.NOT_AVAILABLE;
    private final GpsMapProjectionStatusController mapProjectionStatusController;
    private final UpdateSupport updateSupport = new UpdateSupport();
    private final GpsDataFlowStatusController dataFlowStatusController;
    private final GpsSimulationStatusController simulationStatusController;
    private final GpsRunStatusController runStatusController;

    public GpsReceiverStatusController( GpsMapProjectionStatusController mapProjectionStatus,
            GpsDataFlowStatusController dataFlowStatusController,
            GpsSimulationStatusController gpsSimulationStatusController,
            GpsRunStatusController gpsRunStatusController ) {
        this.mapProjectionStatusController = mapProjectionStatus;
        this.dataFlowStatusController = dataFlowStatusController;
        this.simulationStatusController = gpsSimulationStatusController;
        this.runStatusController = gpsRunStatusController;
        checkStatusWhenMapProjectionStatusChanges();
        checkStatusWhenDataFlowStatusChanges();
        checkStatusWhenSimulationStatusChanges();
        checkStatusWhenRunStatusChanges();
        updateStatus();
    }

    private void checkStatusWhenRunStatusChanges() {
        runStatusController.addStatusListener(createStatusListener());
    }

    private void checkStatusWhenSimulationStatusChanges() {
        simulationStatusController.addStatusListener(createStatusListener());
    }

    private void checkStatusWhenDataFlowStatusChanges() {
        dataFlowStatusController.addStatusListener(createStatusListener());
    }

    private void checkStatusWhenMapProjectionStatusChanges() {
        mapProjectionStatusController.addStatusListener(createStatusListener());
    }

    /**
     * Each call makes a new listener, but every one of them just reruns updateStatus.
     */
    private UpdateListener createStatusListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                updateStatus();
            }
        };
    }

    /**
     * For example, if data stops flowing while the status is DISABLED, the result stays DISABLED
     * and no event is sent.
     */
    private void updateStatus() {
        GpsReceiverStatus oldStatus = status;
        status = checkStatus();
        if (status != oldStatus) {
            updateSupport.stateUpdated();
        }
    }

    /**
     * Checks run in priority order. A stopped receiver reports DISABLED even when it is not
     * installed, because isRunning is tested before isInstalled. SIMULATION hides any map problem.
     * A map status shows only when the receiver is running, installed, receiving data and not
     * simulated.
     */
    private GpsReceiverStatus checkStatus() {
        if (!runStatusController.isRunning()) {
            return GpsReceiverStatus.DISABLED;
        }
        if (!runStatusController.isInstalled()) {
            return GpsReceiverStatus.NOT_AVAILABLE;
        }
        if (!dataFlowStatusController.isDataFlowing()) {
            return GpsReceiverStatus.NO_DATA;
        }
        if ( simulationStatusController.isGettingSimulatedData()) {
            return GpsReceiverStatus.SIMULATION;
        }
        GpsReceiverStatus mapStatus = mapProjectionStatusController.getStatus();
        // Any non-OK map status, such as DUPLICATE_REFERENCE_POINT_ON_GPS, is passed through
        // unchanged.
        if ( mapStatus != GpsReceiverStatus.OK ) {
            return mapStatus;
        }
        return GpsReceiverStatus.OK;
    }

    public GpsReceiverStatus getStatus() {
        return status;
    }

    public void addStatusListener( UpdateListener listener ) {
        updateSupport.addUpdateListener(listener);
    }
}
