/*
 * Records whether incoming NMEA sentences are real or simulated, as reported through
 * gotRealNmeaSentence and gotSimulatedNmeaSentence. Listeners are notified when that flag flips.
 * Notification is handed to an Executor, and the no-argument constructor uses a
 * SwingInvokeLaterExecutor. The executor decides when and on which thread listeners run, and they
 * run outside this object's lock.
 */
package com.sellenia.sitesurvey.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.concurrency.SwingInvokeLaterExecutor;

import java.util.concurrent.Executor;

public class GpsSimulationStatusController implements SimulatedGpsDetector {

    private final UpdateSupport updateSupport = new UpdateSupport();
    private boolean isGettingSimulatedData;
    private final Executor listenerExecutor;

    
    public GpsSimulationStatusController() {
        this(new SwingInvokeLaterExecutor());
    }
    
    /**
     * Lets the caller supply the executor that runs listener notifications.
     */
    protected GpsSimulationStatusController( Executor listenerExecutor ) {
        this.listenerExecutor = listenerExecutor;
    }

    public synchronized void gotRealNmeaSentence() {
        setGettingSimulatedData(false);
    }

    public synchronized void gotSimulatedNmeaSentence() {
        setGettingSimulatedData(true);
    }

    public synchronized boolean isGettingSimulatedData() {
        return isGettingSimulatedData;
    }

    /**
     * Callers hold the lock. Only a flip notifies, so a long run of simulated sentences fires
     * once.
     */
    private void setGettingSimulatedData( boolean newState ) {
        boolean oldState = isGettingSimulatedData;
        isGettingSimulatedData = newState;
        if ( isGettingSimulatedData != oldState ) {
            stateUpdated();
        }
    }

    private void stateUpdated() {
        listenerExecutor.execute(new Runnable() {
            public void run() {
                updateSupport.stateUpdated();
            }
        });
    }

    public void addStatusListener( UpdateListener listener ) {
        updateSupport.addUpdateListener(listener);
    }

}
