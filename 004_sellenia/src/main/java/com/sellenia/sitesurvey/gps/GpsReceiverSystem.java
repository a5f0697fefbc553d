/*
 * Owns the GPS device and turns its raw text into GpsObservation objects for the registered sinks,
 * while also serving as the run-status controller. Data arrives through the GpsReceiver that the
 * constructor registers on the device. Each chunk goes to the StreamChopper, the resulting lines
 * are transformed by NmeaGpsObservationTransformer, null results are dropped, and each remaining
 * observation is pushed to every sink and reported to the data-flow controller. start and stop
 * switch the device and the data-flow monitor and notify run-status listeners, and shutdown also
 * shuts the data-flow controller down.
 */
package com.sellenia.sitesurvey.gps;

import com.domainlanguage.time.TimeSource;
import com.sellenia.client.gps.GpsDevice;
import com.sellenia.client.gps.GpsReceiver;
import com.sellenia.client.gps.GpsStatus;
import com.sellenia.client.gps.JNAGpsGateGpsDevice;
import com.sellenia.client.gps.SocketGpsDevice;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.iterator.FilteringIterator;
import com.sellenia.commons.iterator.TransformingIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.license.features.FeatureManager;

import java.util.ArrayList;
import java.util.List;

public class GpsReceiverSystem implements GpsRunStatusController {

    /**
     * Both addGpsObservationSink and push lock this object's monitor, so a sink added during a
     * delivery waits until that delivery has finished.
     */
    List<GpsObservationSink> sinks = new ArrayList<GpsObservationSink>();
    private NmeaGpsObservationTransformer nmeaGpsObservationTransformer;
    private final StreamChopper streamChopper;
    private final GpsDevice gpsdevice;
    private final GpsDataFlowStatusController dataFlowStatusController;
    private final GpsSimulationStatusController gpsSimulationStatusController;
    private final UpdateSupport runStatusUpdateSupport = new UpdateSupport();
    /**
     * Set only by start, so it stays false until the first start.
     */
    private boolean isInstalled;
    private boolean isRunning;

    public static GpsReceiverSystem create( TimeSource timeSource ) {
        return new GpsReceiverSystem(timeSource, createGpsDevice());
    }

    /**
     * A disabled GPS feature gives a NullGpsDevice whatever the system properties say. Otherwise
     * the useFakeGpsRecorder property is checked before useGpsGateSocket, and with neither
     * property set to true the JNA GpsGate device is used.
     */
    private static GpsDevice createGpsDevice()
        {
        if (  FeatureManager.getInstance().isDisabled("GPS") ) {
             return new NullGpsDevice();
        }
        if (Boolean.getBoolean("useFakeGpsRecorder") ) {
            return new FakeGpsDevice();
        } else if (Boolean.getBoolean("useGpsGateSocket") ) {
            return new SocketGpsDevice();
        } else {
            return new JNAGpsGateGpsDevice();
        }
        }

    /**
     * The transformer is given the same simulation controller that
     * getGpsSimulationStatusController exposes. The receiver is registered on the device as the
     * last step, after every field it uses has been assigned.
     */
    protected GpsReceiverSystem( TimeSource timeSource, GpsDevice gpsdevice ) {
        this.gpsdevice = gpsdevice;
        this.dataFlowStatusController = new GpsDataFlowStatusController(timeSource);
        this.gpsSimulationStatusController = new GpsSimulationStatusController();
        this.nmeaGpsObservationTransformer = new NmeaGpsObservationTransformer(timeSource, gpsSimulationStatusController);
        this.streamChopper = new StreamChopper();
        gpsdevice.addReceiver(createReceiver());
    }

    private GpsReceiver createReceiver() {
        return new GpsReceiver() {

            // Each chunk is collected first, and the chopper is then asked for its lines. Those
            // lines are turned into observations lazily, as the loop pulls them through the
            // iterator.
            public void dataReceived( String data ) {
                streamChopper.collect(data);
                List<String> sentences = streamChopper.getLines();
                for ( GpsObservation observation : Elements.of(getGpsObservationIterator(sentences)) ) {
                    push(observation);
                }
            }
        };
    }

    /**
     * Calling start again while running does nothing. The device is started with the default
     * brand's GpsGate email and licence key, and any result other than NOT_INSTALLED counts as
     * installed.
     */
    public void start() {
        if (isRunning) {
            return;
        }
        Brand brand = Brand.getDefaultBrand();
        GpsStatus gpsStatus = gpsdevice.start(brand.getGpsGateEmail(), brand.getGpsGateLicensekey());
        isInstalled = gpsStatus != GpsStatus.NOT_INSTALLED;
        dataFlowStatusController.start();
        setRunning(true);
    }

    /**
     * The data-flow monitor is stopped before the device, and listeners are told only after both
     * have stopped.
     */
    public void stop() {
        if (!isRunning) {
            return;
        }
        dataFlowStatusController.stop();
        gpsdevice.stop();
        setRunning(false);
    }

    /**
     * Even when the system is already stopped, shutdown still shuts down the data-flow controller.
     */
    public void shutdown() {
        stop();
        dataFlowStatusController.shutdown();
    }
    
    /**
     * This notifies on every call, but start and stop call it only on a real transition.
     */
    private void setRunning( boolean runStatus ) {
        isRunning = runStatus;
        runStatusUpdateSupport.stateUpdated();
    }

    public synchronized void addGpsObservationSink( GpsObservationSink sink ) {
        sinks.add(sink);
    }

    /**
     * Every line becomes one transformer result, and the filter drops the lines whose result is
     * null.
     */
    private FilteringIterator<GpsObservation> getGpsObservationIterator( List<String> lines ) {
        TransformingIterator<String, GpsObservation> observationIterator =
            new TransformingIterator(lines.iterator(), nmeaGpsObservationTransformer);
        Specification<GpsObservation> acceptNonNullObservationSpecification =
            new Specification<GpsObservation>() {
                public boolean matches( GpsObservation obs ) {
                    return obs != null;
                }
            };
        return new FilteringIterator<GpsObservation>(observationIterator, acceptNonNullObservationSpecification);
    }

    /**
     * The data-flow controller is told once per observation, after every sink has received it.
     */
    private synchronized void push( GpsObservation gpsObservation ) {
        for ( GpsObservationSink sink : sinks ) {
            sink.push(gpsObservation);
        }
        dataFlowStatusController.gotData();
    }

    public GpsDataFlowStatusController getDataFlowStatusController() {
        return dataFlowStatusController;
    }

    public GpsSimulationStatusController getGpsSimulationStatusController() {
        return gpsSimulationStatusController;
    }

    /**
     * The system itself is the run-status controller.
     */
    public GpsRunStatusController getGpsRunStatusController() {
        return this;
    }

    public void addStatusListener( UpdateListener listener ) {
        this.runStatusUpdateSupport.addUpdateListener(listener);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

}
