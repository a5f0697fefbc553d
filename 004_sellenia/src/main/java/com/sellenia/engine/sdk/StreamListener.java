package com.sellenia.engine.sdk;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.common.sdk.EStreamConnection;
import com.sellenia.common.sdk.IStreamListener;
import com.sellenia.engine.sdk.event.AbstractEngineEventListener;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.impl.EventHub;
import com.sellenia.engine.sdk.impl.ImplFactory;

import java.io.IOException;

/**
 * StreamListener connects to and listens to a positioning or event stream
 * from an Sellenia Location Engine.
 */
final class StreamListener implements IStreamListener {
    //
    // TYPES
    //
    
    /**
     * NullListener is an empty implementation for the {@link IDeviceLocationListener} interface. It is used as the
     * device location listener of event stream StreamListener objects.
     */
    private static final class NullListener extends AbstractEngineEventListener
        implements IEventListener, IDeviceLocationListener,
                   IEngineEventListener {
        public void connectionClosed(final Exception pException) {
            // Do nothing
        }

        public void newEvent(Event pEvent) {
            // Do nothing
        }

        public void newDeviceLocation(DeviceLocation pDeviceLocation) {
            // Do nothing
        }
    }

    //
    // CONSTANTS
    //

    /**
     * Array containing scanreasons for button presses
     */
    private static final int[] BUTTON_REASONS = new int[] { 1, 6, 7, 8, 10,
        12, 13 };

    /**
     * Path used only by event streams. Positioning streams pass a null path and connect to the
     * connection's default path.
     */
    private static final String EVENT_STREAM_PATH = "/epe/eve/eventstream";

    /**
     * For event streams this is a NullListener, so connectionClosed can always call it without a
     * null check.
     */
    private final IDeviceLocationListener mDeviceLocationListener;
    /**
     * For positioning streams this is a new EventHub that is never fed responses; it only receives
     * the close notice.
     */
    private final EventHub mEventHandler;
    private final String mHost;
    private final int mPort;
    private final EStreamConnection mConn;
    private final String mPath;
    private final boolean listenToEvents;

    /**
     * Not final because start() sets it. It is read for every position message.
     */
    private boolean mAllowFiltered;

    /**
     * Creates an instance of StreamListener.
     * @param host host name of the engine
     * @param port port of the engine
     * @param pDeviceLocationListener listener
     * @param username user name
     * @param password password
     * @return instance of StreamListener
     */
    static final StreamListener createListener(
        final IDeviceLocationListener pDeviceLocationListener,
        final String host,
        final int port,
        final String username, final String password) {
        // No filter parameters are added, so the stream carries whatever the default path returns.
        EStreamConnection conn = new EStreamConnection(false);
        conn.setUserCredentials(username, password);
        return new StreamListener(pDeviceLocationListener, host, port, conn);
    }

    /**
     * Creates a device location positioning stream
     * @param pListener listener for positioning events
     * @param macs list of mac addresses to monitor
     * @param host engine host name / IP
     * @param port engine HTTP port
     * @param username user name
     * @param password password
     * @return instance of StreamListener
     */
    static final StreamListener createDeviceListener(
        final IDeviceLocationListener pListener,
        final String[] macs,
        final String host,
        final int port,
        final String username, final String password) {
        EStreamConnection conn = new EStreamConnection(false);
        conn.setUserCredentials(username, password);

        // Each MAC adds one more repeated "mac" parameter. An empty array adds none, and a null
        // array throws NullPointerException.
        for (int i = 0; i < macs.length; i++) {
            conn.addRequestParameter("mac", macs[i]);
        }
        return new StreamListener(pListener, host, port, conn);
    }
    
    /**
     * Creates a device location positioning stream
     * @param pListener listener for positioning events
     * @param pTagGroupIDs list of tag group ids to monitor
     * @param host engine host name / IP
     * @param port engine HTTP port
     * @param username user name
     * @param password password
     * @return instance of StreamListener
     */
    static final StreamListener createDeviceListener(
        final IDeviceLocationListener pListener,
        final Long[] pTagGroupIDs,
        final String host,
        final int port,
        final String username, final String password) {
        EStreamConnection conn = new EStreamConnection(false);
        conn.setUserCredentials(username, password);
        
        for (int i = 0; i < pTagGroupIDs.length; i++) {
            // A null element throws NullPointerException from toString() before any connection is
            // made.
            conn.addRequestParameter("taggroupid", pTagGroupIDs[i].toString());
        }
        return new StreamListener(pListener, host, port, conn);
    }

    /**
     * Creates a device location positioning stream where only button device
     * location updates are monitored.
     * @param pListener listener for positioning events
     * @param pMacs list of mac addresses to monitor
     * @param host engine host name / IP
     * @param port engine HTTP port
     * @param username user name
     * @param password password
     * @return instance of StreamListener
     */
    static final StreamListener createButtonListener(
        final IDeviceLocationListener pListener,
        final String[] pMacs,
        final String host,
        final int port,
        final String username, final String password) {
        EStreamConnection conn = new EStreamConnection(false);
        conn.setUserCredentials(username, password);

        // The same BUTTON_REASONS array is used to filter messages in handlePositionResponse.
        // Changing it changes both the request and the local filter.
        for (int i = 0; i < BUTTON_REASONS.length; i++) {
            conn.addRequestParameter("scanreason",
                                     Integer.toString(BUTTON_REASONS[i]));
        }
        // Unlike the other factories, a null MAC array is accepted here and adds no "mac"
        // parameter.
        if (pMacs != null) {
            for (int i = 0; i < pMacs.length; i++) {
                conn.addRequestParameter("mac", pMacs[i]);
            }
        }
        return new StreamListener(pListener, host, port, conn);
    }

    /**
     * Creates a device location positioning stream where only zone change
     * updates are monitored.
     * @param pListener listener for positioning events
     * @param pZoneIds IDs for the zones to monitor
     * @param host engine host name / IP
     * @param port engine HTTP port
     * @param username user name
     * @param password password
     * @return instance of StreamListener
     */
    static final StreamListener createZoneListener(
        final IDeviceLocationListener pListener,
        final int[] pZoneIds,
        final String host,
        final int port,
        final String username, final String password) {
        EStreamConnection conn = new EStreamConnection(false);
        conn.setUserCredentials(username, password);
        for (int i = 0; i < pZoneIds.length; i++) {
            conn.addRequestParameter("zoneid",
                                     Integer.toString(pZoneIds[i]));
        }
        return new StreamListener(pListener, host, port, conn);
    }
    
    /**
     * Creates engine event listener
     * @param pEventHandler event handler
     * @param pRuleIds rule IDs to monitor
     * @param pRuleLabel rule label to monitor
     * @param pRuleClass rule class to monitor
     * @param host engine host name / IP
     * @param port engine HTTP port
     * @param username user name
     * @param password password
     * @return instance of StreamListener
     */
    static final StreamListener createEventListener(
          final EventHub pEventHandler,
          final long[] pRuleIds,
          final String pRuleLabel,
          final String pRuleClass,
          String host,
          int port,
          String username,
          String password) {
        EStreamConnection conn = new EStreamConnection(false);
        conn.setUserCredentials(username, password);
        // A null array, label or class adds no parameter for that filter. All three may be null
        // together.
        if (pRuleIds != null) {
            for (int i = 0; i < pRuleIds.length; i++) {
                conn.addRequestParameter("ruleid", Long.toString(pRuleIds[i]));
            }            
        }
        if (pRuleLabel != null) {
            conn.addRequestParameter("label", pRuleLabel);
        }
        if (pRuleClass != null) {
            conn.addRequestParameter("class", pRuleClass);
        }
        return new StreamListener(pEventHandler, host, port, conn);
    }
                            

    /**
     * Constructor.
     * @param pDeviceLocationListener listener
     * @param pEventHandler event handler
     * @param host engine host name
     * @param port engine port
     * @param pConn stream connection
     * @param pPath stream path, or null for the default path
     */
    private StreamListener(
        final IDeviceLocationListener pDeviceLocationListener,
        final EventHub pEventHandler,
        final String host,
        final int port,
        final EStreamConnection pConn,
        final String pPath) {
        this.mDeviceLocationListener = pDeviceLocationListener;
        this.mEventHandler = pEventHandler;
        // The stream mode is chosen only by this type check. The event-stream constructor is the
        // only place a NullListener is created, so any other listener gives a positioning stream.
        this.listenToEvents = pDeviceLocationListener instanceof NullListener;
        this.mHost = host;
        this.mPort = port;
        this.mConn = pConn;
        this.mPath = pPath;

        // Registration happens before start() connects, so no response can arrive without this
        // listener attached.
        this.mConn.addListener(this);
    }
    
    /**
     * Constructor.
     * @param pDeviceLocationListener listener
     * @param host engine host name
     * @param port engine port
     * @param pConn stream connection
     */
    private StreamListener(
        final IDeviceLocationListener pDeviceLocationListener,
        final String host,
        final int port,
        final EStreamConnection pConn) {
        // The null path makes start() use the two-argument connect.
        this(pDeviceLocationListener, new EventHub(),
             host, port, pConn, null);
    }

    /**
     * Constructor.
     * @param pEventHandler event handler
     * @param host engine host name
     * @param port engine port
     * @param pConn stream connection
     */
    private StreamListener(
          final EventHub pEventHandler,
          final String host,
          final int port,
          final EStreamConnection pConn) {
          // Event streams get a NullListener so that connectionClosed and the mode check both work
          // without special cases.
          this(new StreamListener.NullListener(), pEventHandler,
               host, port, pConn, EVENT_STREAM_PATH);
    }
    

    /**
     * Starts the positioning stream listener.
     * @param pAllowFiltered whether to allow position responses with
     * posfilter=fail
     * @throws IOException thrown if there was a problem connecting to the
     * Location Engine
     */
    void start(final boolean pAllowFiltered) throws IOException {
        // Set before connecting so the first responses are already filtered with the requested
        // setting.
        this.mAllowFiltered = pAllowFiltered;
        if (mPath != null) {
            this.mConn.connect(this.mHost, this.mPort, mPath);
        } else {
            this.mConn.connect(this.mHost, this.mPort);
        }
    }

    /**
     * Stops the positioning stream listener.
     */
    void stop() {
        this.mConn.close();
    }

    /**
     * @see com.sellenia.common.sdk.IStreamListener#connectionClosed(Exception)
     */
    public void connectionClosed(final Exception pException) {
        // Both targets are notified in every mode. One of them is always the no-op or unfed
        // counterpart.
        this.mDeviceLocationListener.connectionClosed(pException);
        this.mEventHandler.connectionClosed(pException);
    }

    /**
     * Tells whether given reason is a button reason
     * @param pReason reason
     * @return true if button reason
     */
    private boolean isButtonReason(final int pReason) {
        for (int i = 0; i < BUTTON_REASONS.length; i++) {
            if (pReason == BUTTON_REASONS[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a position response
     * @param pResponse message from the engine
     */
    private final void handlePositionResponse(final EResponse pResponse) {
        EMsg[] msgs = pResponse.get();
        for (int i = 0; i < msgs.length; i++) {
            EMsg msg = msgs[i];
            // Messages without posreason are skipped entirely and never reach the listener.
            Integer posReason = msg.getInt("posreason", null);
            if (posReason != null) {
                int reason = posReason.intValue();
                if (this.mAllowFiltered == false) {
                    // If posfilter isn't PASS, don't accept any non-button
                    // updates
                    String posFilter = msg.get("posfilter", "");
                    // A missing posfilter reads as "" and counts as not PASS. With filtering on,
                    // reason 6 and posfilter FAIL is delivered, but reason 2 and FAIL is dropped.
                    if (!posFilter.equals("PASS") && !isButtonReason(reason)) {
                        continue;
                    }
                }
                // A message that fails conversion is dropped, and the rest of the batch is still
                // delivered.
                try {
                    DeviceLocation dl = ImplFactory.createDeviceLocation(msg);
                    this.mDeviceLocationListener.newDeviceLocation(dl);
                } catch (EException e) {
                }
            }
        }
    }

    /**
     * @see com.sellenia.common.sdk.IStreamListener#newResponse(EResponse)
     */
    public void newResponse(final EResponse response) {
        // Fixed at construction. Event streams never reach position handling, and positioning
        // streams never reach the EventHub.
        if (listenToEvents) {
            mEventHandler.handleEventResponse(response);
        } else {
            handlePositionResponse(response);
        }
    }
}
