/*
 * Connects to a positioning engine, makes sure an active menu-button event rule exists, and builds
 * up to seven tracked objects from tag groups and single devices. It then sends a "Find ..." menu
 * to every tag that reports menu capability. When such a tag reports a menu selection, it replies
 * with the zone and map of the nearest one or two tracked tags. The trackedObjects list and the
 * tagLocations map are shared by the listeners and the rebuild, and both are guarded by lock. main
 * must set host before any engine call and create eng before the first updateTrackedObjects.
 */
package com.sellenia.engine.sdk.examples;

import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.EngineException;
import com.sellenia.engine.sdk.IDeviceLocationListener;
import com.sellenia.engine.sdk.PositioningEngine;
import com.sellenia.engine.sdk.event.AbstractEngineEventListener;
import com.sellenia.engine.sdk.event.DeviceInfoEvent;
import com.sellenia.engine.sdk.event.EngineEvent;
import com.sellenia.engine.sdk.event.LocationEstimate;
import com.sellenia.engine.sdk.event.ScanEvent;
import com.sellenia.engine.sdk.event.TagGroupEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
This example application demonstrates how to use 
MDM functionality of Sellenia T301B tags.

When someone presses menu button on a tag, an
appropriate menu is shown. When menu item is selected,
current locations of the tags in the group are found and
sent to the tag as message.

*/



public class FindApplication 
{
    /**
     * validRuleExists searches by RULE_LABEL and matches RULE_NAME, and createMenuButtonRule
     * writes both, so a restart reuses the rule it created earlier instead of adding another.
     */
    private static final String RULE_NAME =  "FindApplication MenuButton-rule";
    private static final String RULE_LABEL = "FindApp";
    
    static {
        // setup logging to console when Apache Commons logging library is used
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
        // Limits the HTTP client library's logging to warnings and above, so the console shows
        // mostly this program's output.
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "warn");
    }

    /**
     * main sets this before anything else runs, and getConnection reads it on every call.
     */
    private static String host;
    /**
     * Created in main after the rule is initialised, and used by sendMenu, sendMessage and
     * updateTrackedObjects.
     */
    private static PositioningEngine eng;
    /**
     * Guards trackedObjects and tagLocations between the location listener, the scan listener and
     * updateTrackedObjects.
     */
    static Object lock = new Object();
    
    
    /**
     * One menu entry, holding a display name and the MACs whose latest locations are searched when
     * the entry is selected.
     */
    static class TrackedObject
    {
        final String mName;
        final ArrayList mMacList;

        TrackedObject(String pName)
        {
            mName = pName;
            mMacList = new ArrayList();
        }
        
        public String toString()
        {
            return new StringBuffer().append(mName).append(": ").append(mMacList.toString()).toString();
        }
    }
    
    /**
     * Null until the first updateTrackedObjects. It is then replaced as a whole under lock and
     * only read afterwards, and position i answers menu selection i+1.
     */
    static ArrayList trackedObjects;
    /**
     * Maps each MAC to its newest DeviceLocation. Entries are only added or overwritten, so a tag
     * keeps its last known location.
     */
    static HashMap tagLocations = new HashMap();
    
    /**
     * Opens a new connection for every request, using host as set in main.
     */
    private static EConnection getConnection()
    {
        EConnection ret = new EConnection(host, 8550);
        ret.setUserCredentials("admin", "admin");
        return ret;
    }
    

    /**
     * Keeps at most the first n characters; for example "Warehouse" with n=4 gives "Ware", and
     * shorter strings come back unchanged.
     */
    private static String substringStart(String str, int n) {
        int len = str.length();
        if (len > n) {
            return str.substring(0, n);
        }
        else {
            return str;
        }
    }
    
    /**
     * Keeps at most the last n characters; for example a 17-character name "AA_BB_CC_DD_EE_FF"
     * with n=15 gives "_BB_CC_DD_EE_FF".
     */
    private static String substringEnd(String str, int n) {
        int len = str.length();
        if (len > n) {
            return str.substring(len-n);
        }
        else {
            return str;
        }
    }

    
    /**
     * Returns the squared Euclidean distance with no square root, which is enough because the
     * value is only used for ordering. Example: self at (10,5) and loc at (7,1) give 3*3+4*4=25.
     * Missing data, a different map or missing coordinates give Double.MAX_VALUE, so such tags
     * sort last.
     */
    private final static double getDistance(DeviceLocation loc, LocationEstimate self)
    {
        if (self == null) {
            return Double.MAX_VALUE;
        }
        
        if (loc == null) {
            return Double.MAX_VALUE;
        }

        Integer locMapId = loc.getMapId();

        if (locMapId == null) {
            return Double.MAX_VALUE;
        }

        int selfMapId = self.getMapId();
        if (locMapId.intValue() != selfMapId) {
            return Double.MAX_VALUE;
        }

        Integer locX = loc.getX();
        Integer locY = loc.getY();
        
        if (locX != null && locY != null) {
                
            double dx = self.getX() - locX.intValue();
            double dy = self.getY() - locY.intValue();
        
            return dx * dx + dy * dy;
        }
        else {
            return Double.MAX_VALUE;
        }
    }
    
    
    /**
     * Appends the zone name cut to 8 characters, then "/" and the map name cut to 6 characters,
     * with "?" for either one when it is missing. For example, zone "Reception" on map "Floor2"
     * gives "Receptio/Floor2", and nothing known gives "?/?".
     */
    private static void appendLocation(StringBuffer pBuf, DeviceLocation pLoc)
    {
        String zoneName = pLoc.getZoneName();
        if (zoneName != null && !zoneName.equals("")) {
            pBuf.append(substringStart(zoneName, 8));            
        }
        else {
            pBuf.append("?");
        }
        
        String mapName = pLoc.getMapName();
        if (mapName != null && !mapName.equals("")) {
            pBuf.append("/");
            pBuf.append(substringStart(mapName, 6));            
        }
        else {
            pBuf.append("/?");
        }
    }

    
    /**
     * selection is the 1-based menu position. The method returns null when no list has been built
     * yet or the position is out of range, and the caller then sends nothing.
     */
    static String getSelectionMessage(int selection, LocationEstimate self)
    {        
        final int index = selection-1;
        
        HashMap trackedLocations = new HashMap();
        
        final TrackedObject to;
        
        // Copies the needed locations while holding the lock, so the distance and sort work below
        // runs without blocking location updates.
        synchronized (lock) {
            if (trackedObjects == null || index < 0 || index >= trackedObjects.size()) {
                return null;
            }
        
            to = (TrackedObject) trackedObjects.get(index);

            // Collect the location information of each tag in the group
            Iterator macIt = to.mMacList.iterator();
            while (macIt.hasNext())
            {
                String mac = (String) macIt.next();
                DeviceLocation loc = (DeviceLocation) tagLocations.get(mac);
                // Tags that have not reported a location are skipped, and when none remain the
                // reply is "Not Found".
                if (loc != null)
                {
                    trackedLocations.put(mac, loc);
                }
            }
        }
        
        System.out.println("Request for: " + to.mName);
        
        // Calculate distance of each tag from caller 
        final HashMap trackedDistances = new HashMap();
        
        Iterator dlIt = trackedLocations.values().iterator();
        while (dlIt.hasNext()) {
            DeviceLocation dl = (DeviceLocation) dlIt.next();
            double dist = getDistance(dl, self);
            String mac = dl.getMAC();
            System.out.println("MAC: " + mac + " dist: " + dist);
            trackedDistances.put(dl.getMAC(), new Double(dist));
        }
        
        // Get a list of closest tags
        ArrayList nearestMacs = new ArrayList(trackedDistances.keySet());
        
        // Sorts ascending by squared distance, with the comparator reading each value from
        // trackedDistances. Ties, such as several MAX_VALUE entries, keep the order the HashMap
        // key set gave.
        Collections.sort(nearestMacs, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                String mac1 = (String)obj1;
                String mac2 = (String)obj2;
                
                double d1 = ((Double) trackedDistances.get(mac1)).doubleValue();
                double d2 = ((Double) trackedDistances.get(mac2)).doubleValue();
                
                if (d1 < d2) {
                    return -1;
                }
                else if (d1 > d2) {
                    return 1;
                }
                else {
                    return 0;
                }
            }
        });
        
              
        // Builds the reply from the first 4 characters of the name, ":", then the nearest location
        // and, if present, a space and the second nearest. Example: "Forklifts" gives
        // "Fork:Dock/Hall1 ?/Hall1".
        StringBuffer ret = new StringBuffer(substringStart(to.mName, 4));
        
        // Show the closest and second-closest tags
        
        if (nearestMacs.size() > 0) {
            String mac = (String) nearestMacs.get(0);
            System.out.println("MAC1: " + mac);
            DeviceLocation loc = (DeviceLocation) trackedLocations.get(mac);
            ret.append(":");
            appendLocation(ret, loc);
            
            if (nearestMacs.size() > 1) {
                mac = (String) nearestMacs.get(1);
                System.out.println("MAC2: " + mac);
                loc = (DeviceLocation) trackedLocations.get(mac);
                ret.append(" ");
                appendLocation(ret, loc);
            }
        }
        else {
            // For example, "Fork:Not Found" when no tag in the entry has a known location.
            ret.append(":Not Found");
        }
        
        return ret.toString();
    }    
    
    
    /**
     * A group change, a device deletion or a device info change each triggers a full rebuild of
     * the tracked objects and a resend of all menus.
     */
    static class DeviceInfoChangedHandler extends AbstractEngineEventListener
    {
        public void newTagGroupChangedEvent(TagGroupEvent event)
        {
            devicesOrGroupsChanged();
        }
        
        
        public void newDeviceDeletedEvent(EngineEvent event, Device device)
        {
            devicesOrGroupsChanged();
        }
        
        
        public void newDeviceInfoChangedEvent(DeviceInfoEvent event,
                Device device)
        {
            devicesOrGroupsChanged();
        }
        

        /**
         * Ends the whole process with status 1, because main otherwise loops forever.
         */
        public void connectionClosed(Exception reason) 
        {
            System.err.println("Connection closed: " + reason);
            System.exit(1);
        }
    }
    
    
    /**
     * Registered in main only for the menu-button rule id. It ignores scan events that carry no
     * menu selection and replies to the tag that made the selection.
     */
    static class MenuSelectionListener extends AbstractEngineEventListener
    {
        public void newScanEvent(ScanEvent event, Device device, LocationEstimate location)
        {
            String mac = device.getMAC();
            
            Integer menuItem = event.getMenuItemSelection();
            if (menuItem == null) {
                return;
            }
            
            int selection = menuItem.intValue();
            
            String msg = getSelectionMessage(selection, location);
            
            if (msg != null) {
                sendMessage(mac, msg);
            }
        }
        

        public void connectionClosed(Exception reason) 
        {
            System.err.println("Connection closed: " + reason);
            System.exit(1);
        }
    }
    
    
    /**
     * Keeps only the newest location per MAC, which getSelectionMessage reads later.
     */
    static class LocationUpdateHandler implements IDeviceLocationListener
    {
        public void newDeviceLocation(DeviceLocation deviceLocation)
        {
            synchronized (lock) {
                // Add the newest location information to the map
                tagLocations.put(deviceLocation.getMAC(), deviceLocation);
            }            
        }    
        
        public void connectionClosed(Exception reason) 
        {
            System.err.println("Connection closed: " + reason);
            System.exit(1);
        }
    }

    
    /**
     * Joins the items with ':' after the "mdm " prefix, for example {"Find A","Find B"} gives "mdm
     * Find A:Find B". updateTrackedObjects replaces ':' in names so that an item cannot split.
     * Menu-capable tags come from the device list, which then also yields at least one entry, so
     * the array passed here is not empty.
     */
    static void sendMenu(String mac, String[] menu)
    {
        StringBuffer cmd = new StringBuffer("mdm ");

        cmd.append(menu[0]);
        
        for (int i=1;i<menu.length;++i) {
            cmd.append(':');
            cmd.append(menu[i]);
        }
        
        try {
            eng.sendCommand(mac, cmd.toString());
        }
        catch (EngineException ex)
        {
            System.err.println(ex);
        }
    }

    /**
     * Sends the reply text after the "mdi " prefix to a single tag, printing any engine error
     * instead of throwing it.
     */
    static void sendMessage(String mac, String msg)
    {
        try {
            eng.sendCommand(mac, "mdi " + msg);
        }
        catch (EngineException ex)
        {
            System.err.println(ex);
        }
    }
    
    /**
     * The isT301B prefix extends the isT301 prefix, so every MAC matching isT301B also matches
     * isT301, and classifyDevice therefore tests isT301B first.
     */
    static boolean isT301B(String mac)
    {
        return mac.startsWith("00:18:8E:20");
    }

    static boolean isT301(String mac)
    {
        return mac.startsWith("00:18:8E");
    }
    
    
    /**
     * Asks the engine for this tag's capabilities and returns true only when the list contains
     * "menu". A missing list or any request error gives false.
     */
    private static boolean hasMenuCapability(String pMac) 
    {
        EConnection conn = getConnection();
        
        EMsg param = new EMsg();
        param.add("mac", pMac);
        
        try {
            EResponse resp = conn.call("/epe/cfg/taggetcapabilities", param);
            
            EMsg msg = resp.getFirst();
            String[] caps = msg.getStrings("capability", null);
            
            if (caps != null) {
                for (int i=0;i<caps.length;++i) {
                    String cap = caps[i];
                    if (cap.equals("menu")) {
                        return true;
                    }
                }
                
                // Tag does not have menu support
                return false;
            }
            else {
                // Capability list is missing
                return false;
            }
        }
        catch (EException ex) {
            System.err.println(ex);
            return false;
        }
    }

    
    /**
     * A tag group's name and its member MACs as reported by the engine.
     */
    static class TagGroup
    {
        final String mName;
        final ArrayList mMacs;
    
        TagGroup(String pName) {
            mName = pName;
            mMacs = new ArrayList();
        }        
    }
    
    
    /**
     * Makes one call for the group list, then one tag-list call per group to collect member MACs.
     * Groups are sorted by member count, largest first, and Collections.sort is stable, so groups
     * of equal size keep the engine's order.
     */
    private static ArrayList getTagGroups() throws EException
    {
        EConnection conn = getConnection();
        
        EResponse resp = conn.call("/epe/cfg/taggrouplist");
        ArrayList ret = new ArrayList();
        EMsg[] groupMsgs = resp.get();
        for (int i=0;i<groupMsgs.length;++i) {
            EMsg groupMsg = groupMsgs[i];
            
            String groupName = groupMsg.get("name");
            Long groupId = groupMsg.getLong("taggroupid");
            
            TagGroup tg = new TagGroup(groupName);
            
            EMsg param = new EMsg();
            param.add("taggroupid", groupId.longValue());
            resp = conn.call("/epe/pos/taglist", param);
            
            EMsg[] tagMsgs = resp.get();

            for (int j=0;j<tagMsgs.length;++j) {
                EMsg tagMsg = tagMsgs[j];
                String mac = tagMsg.get("mac");
                tg.mMacs.add(mac);
            }
            
            ret.add(tg);
        }
        
        // Order groups by size
        Collections.sort(ret, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                TagGroup tg1 = (TagGroup) obj1;
                TagGroup tg2 = (TagGroup) obj2;
                
                int numMacs1 = tg1.mMacs.size();
                int numMacs2 = tg2.mMacs.size();

                if (numMacs1 > numMacs2) {
                    return -1;
                }
                else if (numMacs1 < numMacs2) {
                    return 1;
                }
                else {
                    return 0;
                }
            }
        });
        
        return ret;
    }
        
    
    /**
     * Rebuilds the menu contents from current groups and devices, sends the menu to each
     * menu-capable tag, and then publishes the new list for selection handling. It runs once at
     * startup and again after each device or group change event.
     */
    private static void updateTrackedObjects() throws EngineException, EException
    {        
        // Get tag groups known to the engine
        ArrayList tagGroups = getTagGroups();
        
        List devList = eng.findDevices();
        
        final Set displayMacs = new HashSet();
        
        Iterator devListIt = devList.iterator();
        while (devListIt.hasNext()) 
        {
            DeviceLocation dl = (DeviceLocation) devListIt.next();
            String mac = dl.getMAC();
            // The && short-circuit means the per-tag capability request is made only for MACs that
            // pass isT301B.
            if (isT301B(mac) && hasMenuCapability(mac)) {
                displayMacs.add(mac);
            }
        }
        
        // Order tags as follows:
        //
        // 1) t301b tags with menu capability
        // 2) all t301b tags
        // 3) all t301 tags
        // 4) all other tags

        Collections.sort(devList, new Comparator() {
            // Ranks menu-capable tags 1, other isT301B tags 2, other isT301 tags 3 and all
            // remaining tags 4.
            private int classifyDevice(String mac) {
                if (displayMacs.contains(mac)) {
                    return 1;
                }
                else if (isT301B(mac)) {
                    return 2;
                }
                else if (isT301(mac)) {
                    return 3;
                }
                else {
                    return 4;
                }
            }
                
            public int compare(Object obj1, Object obj2) {
                DeviceLocation dl1 = (DeviceLocation) obj1;
                DeviceLocation dl2 = (DeviceLocation) obj2;
                         
                String mac1 = dl1.getMAC();
                String mac2 = dl2.getMAC();
                
                int type1 = classifyDevice(mac1);
                int type2 = classifyDevice(mac2);
                
                // The ranks lie between 1 and 4, so the subtraction cannot overflow. Because the
                // sort is stable, devices of equal rank keep the engine's order.
                return type1 - type2;
            }
        });
                        
        // Take 7 first tags / groups, so as not to exceed the limit
        final int maxMenuEntries = 7;
        
        ArrayList newTrackedObjects = new ArrayList(maxMenuEntries);
        
        Iterator tgIt = tagGroups.iterator();
        Iterator devIt = devList.iterator();
        
        // Groups fill the slots first and devices take what is left. For example, 3 groups and 10
        // devices give the 3 groups plus the first 4 devices in ranked order.
        for (int i=0;i<maxMenuEntries;++i) 
        {
            TrackedObject obj;
            
            if (tgIt.hasNext()) {
                // Take the next tag group
                TagGroup tg = (TagGroup) tgIt.next();
    
                String groupName = tg.mName;
    
                if (groupName != null && !groupName.equals("")) {
                    // A colon would be read as an item separator by sendMenu, so colons become
                    // underscores.
                    groupName = groupName.replace(':', '_');
                }
                else {
                    // An unnamed group is labelled by its slot, for example slot 2 becomes
                    // "group2".
                    groupName = "group" + i;
                }
                
                obj = new TrackedObject(groupName);
                obj.mMacList.addAll(tg.mMacs);
            }
            else if (devIt.hasNext()) {
                // Take the next device
                DeviceLocation devLoc = (DeviceLocation) devIt.next();

                String tagName = devLoc.getName();
                String tagMac = devLoc.getMAC();

                if (tagName == null || tagName.equals("")) {
                    // An unnamed device is shown by its MAC with colons replaced by underscores.
                    tagName = tagMac.replace(':', '_');
                }
                else {
                    tagName = tagName.replace(':', '_');
                }

                obj = new TrackedObject(tagName);
                obj.mMacList.add(tagMac);
            }
            else {
                break;
            }
            
            System.out.println("Tracked object: " + obj);
            newTrackedObjects.add(obj);
        }
                
        // Send menu to tags with menu capability
        
        String[] menuItemArray = new String[newTrackedObjects.size()];
        
        for (int i=0;i<newTrackedObjects.size();++i) {
            TrackedObject obj = (TrackedObject) newTrackedObjects.get(i);
            String name = obj.mName;
            // Item text keeps the last 15 characters of the name after a "Find " prefix. Position
            // i in this array matches position i in newTrackedObjects, which is how a selection
            // number finds its entry.
            String menuItem = substringEnd(name, 15);
            menuItemArray[i] = "Find " + menuItem;
            System.out.println("Menu item: " + menuItem);
        }
        
        Iterator displayMacIt = displayMacs.iterator();
        while (displayMacIt.hasNext()) {
            String mac = (String) displayMacIt.next();

            // Every menu-capable tag receives the same menu.
            sendMenu(mac, menuItemArray);
            System.out.println("Finder tag: " + mac);
        }

        // The new list is published only after the menus are sent, so until this assignment
        // selections are answered against the previous list.
        synchronized (lock) {
            trackedObjects = newTrackedObjects;
        }
    }
    
    
    /**
     * Errors are logged and swallowed, and because trackedObjects is assigned last in the rebuild,
     * a failed rebuild leaves the previous list in effect.
     */
    static void devicesOrGroupsChanged()
    {
        try
        {
            updateTrackedObjects();        
        }
        catch (EngineException ex)
        {
            // bad engine
            System.err.println(ex);
        }
        catch (EException ex)
        {
            // bad engine
            System.err.println(ex);
        }
    }


    
    /**
     * Check if MenuButton-rule exists and is active
     */
    private static Long validRuleExists()
    {
        // Lists the rules carrying RULE_LABEL and returns the id of the first whose name matches
        // and whose status is ACTIVE. It returns null when no rule matches, when the id is absent,
        // or when the request fails.
        EConnection conn = getConnection();
        EMsg param = new EMsg();
        param.add("label", RULE_LABEL);
         
        EResponse resp;
        try {
            resp = conn.call("/epe/eve/rulelist", param);
        }
        catch (EException ex) {
            System.err.println(ex);
            return null;
        }
        
        EMsg[] msgs = resp.get();        
        for (int i=0;i<msgs.length;++i) {
            EMsg msg = msgs[i];

            String name = msg.get("name", "");
            String status = msg.get("status", "");
            
            if (name.equals(RULE_NAME) && status.equals("ACTIVE")) {
                return msg.getLong("ruleid", null);
            }
        }
        
        return null;
    }

    
    /**
     * Creates the rule with the fixed name, label and scanreason value, and returns the new rule
     * id from the first response message.
     */
    private static long createMenuButtonRule() throws EException
    {
        EConnection conn = getConnection();
        EMsg param = new EMsg();
        param.add("name", RULE_NAME);
        param.add("label", RULE_LABEL);
        param.add("scanreason", 13);
         
        EResponse resp = conn.call("/epe/eve/rulecreate", param);
        return resp.getFirst().getLong("ruleid");
    }           

    
    /**
     * Reuses an active matching rule when one is found. Otherwise, including when the rule lookup
     * failed, a new rule is created.
     */
    private static long initMenuButtonRule() throws EException
    {
        Long ruleId = validRuleExists();
        if (ruleId != null) {
            return ruleId.longValue();
        }
        
        return createMenuButtonRule();
    }
    
    
    /**
     * The first argument, if given, is the engine host, and otherwise localhost is used. The rule
     * id must exist before the selection listener can be registered for it. All later work happens
     * in listener callbacks while the main thread sleeps forever.
     */
    public static void main(String[] args) throws 
        EngineException, EException, InterruptedException
    {
        if (args.length > 0) {
            host = args[0];
        }
        else {
            host = "localhost";
        }

        // find or create the menu button rule
        long ruleId = initMenuButtonRule();
        
        eng = new PositioningEngine(host, 8550, "admin", "admin");
        // This handler receives the device and group change events that trigger rebuilds.
        eng.addEventListener(new DeviceInfoChangedHandler(), new long[] {}, null, true);
        eng.addEventListener(new MenuSelectionListener(), new long[] { ruleId }, null, false);
        
        eng.addLocationListener(new LocationUpdateHandler());
                
        // Builds the list and sends menus before tracking starts, so selections have something to
        // resolve against.
        updateTrackedObjects();
    
        eng.startTracking();
        
        while (true) {
            Thread.sleep(1000);
        }
    }
}
