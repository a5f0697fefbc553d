/*
 * Client for a positioning engine. Queries for models, device locations and event history, and tag
 * commands, go out as single request/response calls through the `call` overloads on one shared
 * `EConnection`. Live data instead comes from `StreamListener` objects: they are registered first
 * and then started or stopped together by `startTracking` and `stopTracking`. Listeners can be
 * added or removed only while tracking is off. All event streams feed one shared `EventHub`, which
 * passes events on to the registered listener objects. Models are built from browse messages in
 * two passes, maps first and then zones attached to their map.
 */
package com.sellenia.engine.sdk;

import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.engine.sdk.event.IEngineEventListener;
import com.sellenia.engine.sdk.impl.EventHub;
import com.sellenia.engine.sdk.impl.ImplFactory;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sellenia Positioning Engine.
 */
public class PositioningEngine {

    /**
     * Defaults used only by the no-argument constructor.
     */
    private static final String DEFAULT_HOST = "localhost";
    private static final int DEFAULT_PORT = 8550;
    private static final String DEFAULT_USERNAME = "admin";
    private static final String DEFAULT_PASSWORD = "admin";

    /**
     * Host, port and credentials are kept so that every `StreamListener` factory call below can be
     * given them, separately from `mConn`.
     */
    private final String mHost;
    private final int mPort;
    private final String mUserName;
    private final String mPassword;
    
    /**
     * One hub is shared by every event stream created here; it holds the application's event
     * listeners of both the deprecated and the current kind.
     */
    private final EventHub mEventHandler;    
    private final EConnection mConn;
    /**
     * Holds `StreamListener` instances. It is changed only by synchronized methods and only while
     * `mIsTracking` is false, so start and stop loops never see it modified mid-iteration.
     */
    private final LinkedList mStreamListeners;

    /**
     * Set to true only after every registered listener has started without an `IOException`.
     */
    private boolean mIsTracking;
    /**
     * Read only by `startTracking`, so a change made while tracking takes effect on the next
     * start.
     */
    private boolean mAllowFiltered;


    public PositioningEngine() {
        this(DEFAULT_HOST, DEFAULT_PORT, DEFAULT_USERNAME, DEFAULT_PASSWORD);
    }


    public PositioningEngine(
            String phost,
            int pport,
            String pUserName,
            String pPassword)
    {
        mHost = phost;
        mPort = pport;
        mUserName = pUserName;
        mPassword = pPassword;
        
        // This connection serves request/response calls only; streams are created through
        // `StreamListener`.
        mConn = new EConnection(phost, pport);
    
        // Credentials are applied only when a user name is given; the password is passed as is,
        // even if null.
        if (mUserName != null) mConn.setUserCredentials(pUserName, pPassword);
    
        mStreamListeners = new LinkedList();

        mAllowFiltered = false;
        mEventHandler = new EventHub();
    }


    public synchronized void allowFilteredLocations(boolean pAllow) {
        mAllowFiltered = pAllow;
    }


    /*
     * for use by implementation classes
     */
    final EMsg[] call(String pPath)
        throws
            EngineException
    {
        // Same as the two-argument form with non-binary transfer.
        return call(pPath, false);
    }
    
    
    /*
     * for use by implementation classes
     */
    final EMsg[] call(
            String pPath,
            boolean pBinary)
        throws
            EngineException
    {
        try {
            // Sends the request with an empty parameter array. A response with no messages yields
            // null rather than an empty array, so every caller checks for null. Connection errors
            // are wrapped as `EngineException`.
            EResponse resp = mConn.call(pPath, new EMsg[0], pBinary);
            if (resp.isEmpty()) return null;
            return resp.get();
        } catch (EException ex) {
            throw new EngineException("connection to engine broken", ex);
        }
    }
    
    
    /*
     * for use by implementation classes
     */
    final EMsg[] call(
            String pPath,
            EMsg params)
        throws
            EngineException
    {
        try {
            // Variant that sends one parameter message; it has the same null-on-empty and
            // exception wrapping rules.
            EResponse resp = mConn.call(pPath, params);
            if (resp.isEmpty()) return null;
            return resp.get();
        } catch (EException ex) {
            throw new EngineException("connection to engine broken", ex);
        }
    }


    private final Point2D.Double[] parsePolygon(String pPolyStr)
        throws
            EngineException
    {
        // Expects "x,y;x,y;..." with at least three points, for example "0,0;10,0;10,5" gives
        // three points. `String.split` drops trailing empty strings, so a trailing ';' is
        // accepted.
        String[] points = pPolyStr.split(";");
        if (points.length < 3) {
            throw new EngineException("invalid polygon data (too few points)");
        }
            
        Point2D.Double[] ret = new Point2D.Double[points.length];
        for (int i = 0; i < points.length; i++) {
            String pointStr = points[i];
            String[] coords = pointStr.split(",");
            // Each point needs exactly two coordinates; "3" or "1,2,3" fails.
            if (coords.length != 2) {
                throw new EngineException("invalid polygon data (coord missing)");
            }
    
            double x;
            double y;
            
            try {
                x = Double.parseDouble(coords[0]);
                y = Double.parseDouble(coords[1]);
            } catch (NumberFormatException ex) {
                // Either coordinate failing to parse rejects the whole polygon.
                throw new EngineException("invalid polygon data (parse error)");
            }
            
            ret[i] = new Point2D.Double(x, y);
        }
    
        return ret;
    }
     

    private final Model buildModel(
            long pModelId,
            String pModelName,
            EMsg[] pModelData)
        throws
            EngineException
    {
        // Insertion order is kept, so the model later receives its maps in the order the MAP
        // messages arrived. A repeated map id replaces the earlier map but keeps the earlier
        // position.
        HashMap modelMaps = new LinkedHashMap();
    
        // pass 1: collect maps
        for (int i = 0; i < pModelData.length; i++) {
            EMsg m = pModelData[i];
            String type = m.getMsgType();
    
            // Only MAP messages matter in this pass; other message types are skipped so that zones
            // can refer to any map, whatever the message order.
            if (type.equals("MAP")) {
                Integer mapId;
                String mapName;
                double scale;

                try {
                    mapId = new Integer((int)m.getInt("mapid"));
                    mapName = m.get("mapname");
                    String scaleStr = m.get("scale");
                    scale = Double.parseDouble(scaleStr);
                } catch (NumberFormatException ex) {
                    throw new EngineException("invalid map data", ex);
                } catch (EException ex) {
                    throw new EngineException("invalid map data", ex);
                }
                
                // Each map receives this engine and the model id along with its own data.
                ModelMap mm = new ModelMap(this, pModelId, mapId.intValue(), mapName, scale);
                modelMaps.put(mapId, mm);
            }
        }
        
        // pass 2: collect zones
        for (int i = 0; i < pModelData.length; i++) {
            EMsg m = pModelData[i];
            String type = m.getMsgType();
            
            // Zones are handled only after all maps exist. `parsePolygon` errors are not caught
            // here and propagate with their own message.
            if (type.equals("ZONE")) {
                Integer zoneId;
                String zoneName;
                Integer mapId;
                Point2D.Double[] polygon;

                try {
                    zoneId = new Integer((int)m.getInt("zoneid"));
                    zoneName = m.get("zonename");
                    mapId = new Integer((int)m.getInt("mapid"));                    
                    String polyStr = m.get("polygon");
                    polygon = parsePolygon(polyStr);
                } catch (EException ex) {
                    throw new EngineException("invalid zone data", ex);
                }

                // A zone naming a map that is not in the data fails the whole model build, not
                // just that zone.
                ModelMap mm = (ModelMap)modelMaps.get(mapId);
                if (mm == null) {
                    throw new EngineException("invalid zone data (map " + mapId + " missing)");
                }
                
                ModelZone mz = new ModelZone(
                        zoneId.intValue(),
                        zoneName,
                        polygon
                        );
                
                mm.addZone(zoneId.intValue(), mz);
            }
        }
           
        // The model is created only after both passes, so it gets maps that already hold all their
        // zones.
        Model ret = new Model(pModelId, pModelName);
        
        for (Iterator it = modelMaps.entrySet().iterator();
            it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            Integer id = (Integer)e.getKey();
            ModelMap map = (ModelMap)e.getValue();
            ret.addMap(id.intValue(), map);            
        }

        return ret;
    }
    

    public Model getActiveModel()
        throws
            EngineException
    {
        // The loop condition tests 3, 2, 1 before decrementing, giving at most three rounds. A
        // round repeats only when the browse returns nothing. A null answer to the active-model
        // query returns null at once, and three empty browses also return null.
        int numTries = 3;

        // retry while the model data of the active model can not be fetched
        while (numTries-- > 0) {
            EMsg[] modelMsg = call("/epe/mod/modelgetactive");
            if (modelMsg == null) return null;
    
            long modelId;
            String modelName;

            try {
                // Only the first message of the response is read.
                modelId = modelMsg[0].getLong("modelid");
                modelName = modelMsg[0].get("name");
            } catch (EException ex) {
                throw new EngineException("invalid model data", ex);
            }

            // The browse uses the id just returned, so each round re-reads which model is active.
            EMsg[] modelData = call("/epe/mod/modelbrowse?modelid=" + modelId);
            if (modelData != null) return buildModel(modelId, modelName, modelData);
        }
        
        return null;
    }


    public Model getModelById(long pModelId)
        throws
            EngineException
    {
        // Makes a single attempt with no retry, unlike `getActiveModel`. The browse below uses the
        // id from the response rather than the parameter.
        EMsg[] modelMsg = call("/epe/mod/modellist?modelid=" + pModelId);
        if (modelMsg == null) return null;

        long modelId;
        String modelName;

        try {
            modelId = modelMsg[0].getLong("modelid");
            modelName = modelMsg[0].get("name");
        } catch (EException ex) {
            throw new EngineException("invalid model data", ex);
        }

        EMsg[] modelData = call("/epe/mod/modelbrowse?modelid=" + modelId);
        if (modelData == null) return null;

        return buildModel(modelId, modelName, modelData);
    }

    
    /**
     * Synchronized with start, stop and remove, so a listener cannot be added while tracking;
     * doing so throws `IllegalStateException`.
     */
    private final synchronized void addStreamListener(StreamListener sl) {
        if (mIsTracking) throw new IllegalStateException("can not add listener while tracking");
        
        mStreamListeners.add(sl);
    }
    
    
    /**
     * Registers a location stream created with no device filter.
     */
    public void addLocationListener(IDeviceLocationListener pListener) {
        if (pListener == null) throw new NullPointerException();
    
        StreamListener sl = StreamListener.createListener(
            pListener,
            mHost,
            mPort,
            mUserName,
            mPassword);
        
        addStreamListener(sl);
    }
    
    
    public void addLocationListener(
            IDeviceLocationListener pListener,
            String[] pDeviceMacs)
    {
        if (pListener == null) throw new NullPointerException();
        // A filtered stream needs at least one MAC; null and empty are both rejected before
        // anything is registered.
        if ((pDeviceMacs == null) || (pDeviceMacs.length == 0)) {
            throw new IllegalArgumentException("at least one MAC address required");
        }
        
        StreamListener sl = StreamListener.createDeviceListener(
            pListener,
            pDeviceMacs,
            mHost,
            mPort,
            mUserName,
            mPassword);
        
        addStreamListener(sl);
    }
    

    /**
     * Same as the MAC form but filters by tag groups, using the `Long[]` overload of the factory.
     */
    public void addLocationListener(
            IDeviceLocationListener pListener,
            Long[] pTagGroups)
    {
        if (pListener == null) throw new NullPointerException();
        if ((pTagGroups == null) || (pTagGroups.length == 0)) {
            throw new IllegalArgumentException("at least one tag group required");
        }

        StreamListener sl = StreamListener.createDeviceListener(
            pListener,
            pTagGroups,
            mHost,
            mPort,
            mUserName,
            mPassword);

        addStreamListener(sl);
    }

    
    public void addButtonListener(
            IDeviceLocationListener pListener,
            String[] pDeviceMacs)
    {
        if (pListener == null) throw new NullPointerException();
        // `pDeviceMacs` is not checked here, unlike the other filtered variants, so null or empty
        // input is left to `createButtonListener`.
        StreamListener sl = StreamListener.createButtonListener(
            pListener,
            pDeviceMacs,
            mHost,
            mPort,
            mUserName,
            mPassword);

        addStreamListener(sl);
    }
    
    
    public void addZoneListener(
            IDeviceLocationListener pListener,
            int[] pZoneIds)
    {
        if (pListener == null) throw new NullPointerException();
        // At least one zone id is required.
        if ((pZoneIds == null) || (pZoneIds.length == 0)) {
            throw new IllegalArgumentException("at least one zone id required");
        }

        StreamListener sl = StreamListener.createZoneListener(
            pListener,
            pZoneIds,
            mHost,
            mPort,
            mUserName,
            mPassword);

        addStreamListener(sl);
    }


    /**
     * Adds a listener for events.
     * 
     * @param pListener
     * @deprecated Use addEventListener(IEngineEventListener, ...) instead
     */
    public void addEventListener(IEventListener pListener) {
        if (pListener == null) throw new NullPointerException();

        // Creates an event stream with no rule ids, label or class, feeding the shared hub. Each
        // call adds its own stream, all delivering into the same hub.
        StreamListener sl = StreamListener.createEventListener(
            mEventHandler,
            null,
            null,
            null,
            mHost,
            mPort,
            mUserName,
            mPassword);

        // The stream is registered before the hub listener, so if tracking is active the
        // `IllegalStateException` leaves the hub unchanged.
        addStreamListener(sl);
        
        mEventHandler.addDeprecatedListener(pListener);
    }
    
    
    /**
     * Adds an event listener for events.
     * 
     * @param pListener
     */
    public void addEventListener(IEngineEventListener pListener) {
        if (pListener == null) throw new NullPointerException();
        
        StreamListener sl = StreamListener.createEventListener(
            mEventHandler,
            null,
            null,
            null,
            mHost,
            mPort,
            mUserName,
            mPassword);

        addStreamListener(sl);
        
        // Registered as a current-style listener; the deprecated overloads use
        // `addDeprecatedListener` instead.
        mEventHandler.addListener(pListener);
    }
    
    
    /**
     * Adds a listener for specified kinds of events.
     * 
     * @param pListener
     * @param pRuleids
     * @param pRuleLabel
     * @param includeAllSystemRules
     * 
     * @deprecated Use addEventListener(IEngineEventListener, ...) instead
     */
    public void addEventListener(IEventListener pListener,
            long[] pRuleids,
            String pRuleLabel,
            boolean includeAllSystemRules)
    {            
        // Validates the arguments and turns the system-rules flag into a rule class string.
        String ruleClass = processEventListenerParameters(
                pListener,
                pRuleids,
                pRuleLabel,
                includeAllSystemRules);

        StreamListener sl = StreamListener.createEventListener(
                mEventHandler,
                pRuleids,
                pRuleLabel,
                ruleClass,
                mHost,
                mPort,
                mUserName,
                mPassword);

        // As in the unfiltered overloads, the hub listener is added only after the stream
        // registration succeeds.
        addStreamListener(sl);
        
        mEventHandler.addDeprecatedListener(pListener);
    }


    /**
     * Add an event listener for specified kinds of events. 
     * 
     * @param pListener listener to handle incoming events
     * @param pRuleids optional list of rule ids to filter events with
     * @param pRuleLabel optional label of rules from which to receive events
     * @param includeAllSystemRules if true, events of the "system" rule class are accepted as well
     */
    public void addEventListener(IEngineEventListener pListener,
            long[] pRuleids,
            String pRuleLabel,
            boolean includeAllSystemRules)
    {            
        String ruleClass = processEventListenerParameters(
                pListener,
                pRuleids,
                pRuleLabel,
                includeAllSystemRules);

        StreamListener sl = StreamListener.createEventListener(
                mEventHandler,
                pRuleids,
                pRuleLabel,
                ruleClass,
                mHost,
                mPort,
                mUserName,
                mPassword);

        addStreamListener(sl);
        
        mEventHandler.addListener(pListener);
    }


    /**
     * Shared by both filtered `addEventListener` overloads. It rejects a null listener, and it
     * rejects the case where rule ids and label are both null. An empty id array counts as
     * non-null and passes. The flag maps to class "system" when true and to null when false.
     */
    private String processEventListenerParameters(Object pListener,
            long[] pRuleids, String pRuleLabel, boolean includeAllSystemRules)
    {
        if (pListener == null) throw new NullPointerException();
        
        if ((pRuleids == null) && (pRuleLabel == null)) {
            throw new IllegalArgumentException("pRuleids and pRuleLabel must not both be null.");
        }
        
        String ruleClass;
        if (includeAllSystemRules) {
            ruleClass = "system";
        } else {
            ruleClass = null;
        }
        return ruleClass;
    }
    
    
    /**
     * Clears both hub listeners and stream listeners, and only while not tracking.
     */
    public synchronized void removeAllListeners() {
        if (mIsTracking) throw new IllegalStateException("can not remove listeners while tracking");

        mEventHandler.removeAllListeners();
        mStreamListeners.clear();
    }
    

    public synchronized void startTracking()
        throws
            EngineException
    {
        // Calling this again while tracking does nothing.
        if (mIsTracking) return;

        try {
            for (Iterator it = mStreamListeners.iterator();
                it.hasNext();
                 ) {
                StreamListener sl = (StreamListener)it.next();
                // Listeners start in registration order, each given the filtered-locations flag
                // current at this moment.
                sl.start(mAllowFiltered);
            }
        } catch (IOException ex) {
            // On the first `IOException`, stop is called on every registered listener, including
            // those never started. Tracking stays off, so the caller may retry.
            for (Iterator it = mStreamListeners.iterator();
                it.hasNext();
                 ) {
                StreamListener sl = (StreamListener)it.next();
                sl.stop();
            }

            throw new EngineException("connection could not be established", ex);
        }

        mIsTracking = true;
    }


    public synchronized void stopTracking() {
        // Calling this while not tracking does nothing; otherwise every listener is stopped and
        // listeners can be changed again.
        if (!mIsTracking) return;

        for (Iterator it = mStreamListeners.iterator();
             it.hasNext();
             ) {
            StreamListener sl = (StreamListener)it.next();
            sl.stop();
        }

        mIsTracking = false;
    }


    private final List doFindDevices(String pPath)
        throws
            EngineException
    {
        EMsg[] msgs = call(pPath);
        // A null response gives the shared immutable empty list, whereas results are a new mutable
        // `ArrayList`.
        if (msgs == null) return Collections.EMPTY_LIST;

        ArrayList ret = new ArrayList(msgs.length);
        for (int i = 0; i < msgs.length; i++) {
            EMsg msg = msgs[i];

            // A message that cannot be converted is skipped, so the list can be shorter than the
            // response.
            try {
                DeviceLocation dl =
                    ImplFactory.createDeviceLocation(msg);
                ret.add(dl);
            } catch (EException e) {
                // ignore, just keep on processing other entries.
            }
        }

        return ret;
    }


    public List findDevices()
        throws
            EngineException
    {
        // Lists all devices with the posgood, type and user fields.
        return doFindDevices("/epe/pos/taglist?fields=posgood;type;user");
    }


    public List findDevices(String[] pDeviceMacs)
        throws
            EngineException
    {
        return findDevices(pDeviceMacs, null, null);
    }
    
    
    public List findDevicesByMapIds(int[] pMapIds)
        throws
            EngineException
    {
        return findDevices(null, pMapIds, null);
    }

    
    public List findDevicesByZoneIds(int[] pZoneIds)
        throws
            EngineException
    {
        return findDevices(null, null, pZoneIds);
    }

    
    public List findDevices(
            String[] pDeviceMacs,
            int[] pMapIds,
            int[] pZoneIds)
        throws
            EngineException
    {
        // Each array element becomes its own repeated query parameter, appended as is. For
        // example, macs {"a","b"} and mapIds {3} give "...&mac=a&mac=b&mapid=3". Null or empty
        // arrays add nothing, so all-null arguments match `findDevices()`.
        StringBuffer query = new StringBuffer("/epe/pos/taglist?fields=posgood;type;user");
                
        if (pDeviceMacs != null) {
            for (int i = 0; i < pDeviceMacs.length; i++) {
                query.append("&mac=");
                query.append(pDeviceMacs[i]);
            }
        }
        
        if (pMapIds != null) {
            for (int i = 0; i < pMapIds.length; i++) {
                query.append("&mapid=");
                query.append(pMapIds[i]);
            }
        }
        
        if (pZoneIds != null) {
            for (int i = 0; i < pZoneIds.length; i++) {
                query.append("&zoneid=");
                query.append(pZoneIds[i]);
            }
        }
        
        return doFindDevices(query.toString());
    }


    public List findDevices(String pQuery)
        throws
            EngineException
    {
        // `pQuery` is appended as is after the fields parameter, which here requests posgood only.
        return doFindDevices(
                "/epe/pos/taglist?fields=posgood&" +
                pQuery
                );
    }


    public List findDevices(TagMenu pTagMenu)
        throws
            EngineException
    {
        // Filters by tag menu id alone, without a fields parameter.
        return doFindDevices("/epe/pos/taglist?tagmenuid=" + pTagMenu.getId());
    }


    public List getEventHistory(
            long[] pRuleIds,
            String pRuleClass,
            String pRuleLabel,
            long[] pTagIds,
            String[] pMacs,
            Date pSince,
            Date pUntil,
            String pWithin,
            Long pEventTime,
            Integer pNumLatest)
        throws
            EngineException
    {
        // Array filters become repeated keys, and only non-null arguments are added.
        EMsg params = new EMsg("REQUEST");

        if (pRuleIds != null) for (int i = 0; i < pRuleIds.length; i++) params.add("ruleid", pRuleIds[i]);
        if (pRuleClass != null) params.add("class", pRuleClass);
        if (pRuleLabel != null) params.add("label", pRuleLabel);
        if (pTagIds != null) for (int i = 0; i < pTagIds.length; i++) params.add("tagid", pTagIds[i]);        
        if (pMacs != null) for (int i = 0; i < pMacs.length; i++) params.add("mac", pMacs[i]);

        // Dates are sent as milliseconds since the epoch.
        if (pSince != null) params.add("since", pSince.getTime());
        if (pUntil != null) params.add("until", pUntil.getTime());
        if (pWithin != null) params.add("within", pWithin);

        if (pEventTime != null) params.add("eventtime", pEventTime.longValue());
        if (pNumLatest != null) params.add("numlatest", pNumLatest.intValue());

        EMsg[] msgs = call("/epe/eve/historylist", params);
        // Unlike `doFindDevices`, a null response gives a new mutable empty list.
        if (msgs == null) return new ArrayList();
        
        ArrayList events = new ArrayList(msgs.length);
        for (int i = 0; i < msgs.length; i++) {
            EMsg msg = msgs[i];

            // Events that fail conversion are skipped rather than failing the whole query.
            try {
                events.add(ImplFactory.createEvent(msg));
            } catch (EException e) {
                // ignore, just keep on processing other entries.
            }
        }
        
        return events;
    }


    /**
     * Turns a colon-separated MAC into a 48-bit tag id, returning null when there are not exactly
     * six groups, a group is not hex, or a group is out of range.
     */
    static final Long macToTagId(String pMac) {
        String[] s = pMac.split(":");
        if (s.length != 6) return null;

        long i1, i2, i3, i4, i5, i6;
        
        try {
            i1 = Integer.parseInt(s[0], 16);
            i2 = Integer.parseInt(s[1], 16);
            i3 = Integer.parseInt(s[2], 16);
            i4 = Integer.parseInt(s[3], 16);
            i5 = Integer.parseInt(s[4], 16);
            i6 = Integer.parseInt(s[5], 16);
        } catch (NumberFormatException ex) {
            return null;
        }
        
        // `Integer.parseInt` accepts a sign and any length, so "-1" or "100" (256) parse but are
        // rejected here.
        if ((i1 < 0) || (i1 > 255) ||
            (i2 < 0) || (i2 > 255) ||
            (i3 < 0) || (i3 > 255) ||
            (i4 < 0) || (i4 > 255) ||
            (i5 < 0) || (i5 > 255) ||
            (i6 < 0) || (i6 > 255))
        {
            return null;
        }

        // The parts are longs, so shifting by 40 or 32 does not wrap. For example,
        // "00:00:00:00:01:02" gives (1 << 8) | 2 = 258.
        long ret = (i1 << 40) | (i2 << 32) | (i3 << 24) | (i4 << 16) | (i5 << 8) | i6;
        return new Long(ret);
    }

    
    public void sendCommand(
            String pMac,
            String pCommand)
        throws
            EngineException
    {
        Long tagId = macToTagId(pMac);
        // An invalid MAC fails before any request is sent.
        if (tagId == null) throw new EngineException("invalid MAC address: " + pMac);
        
        EMsg params = new EMsg();
        params.add("tagid", tagId.longValue());
        params.add("cmd", pCommand);
    
        // The response is ignored; only connection errors surface, as `EngineException`.
        call("/epe/cfg/tagcommandadd", params);
    }


}
