/*
 * Assigns dense integer quantity numbers to a model's signal sources and answers lookups on them
 * for positioning code. initialize fixes the order of numbering: WLAN quantities for physical
 * signal sources come first, then infrared transmitters (if enabled) as one consecutive range,
 * then one noise quantity per band/channel pair. Because of that order, comparing an index against
 * infraredFirstId and infraredLastId tells the three kinds apart. freeze then builds arrays
 * indexed by quantity number, puts every quantity into a channel group and blocks further
 * creation. The class acts as several support interfaces at once and hands out itself or small
 * adapters holding it, so all of them read the same maps and arrays.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.AbstractSignalSourceProperties;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.modelservice.InfraredTransmitterProperties;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourceContext;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.positioning.quantity.InfraredMeasurementBuilder;
import com.sellenia.positioning.quantity.PhysicalSignalSourceSet;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.SignalStrengthMeasurementBuilder;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.positioning.quantity.service.InfraredQuantitySupport;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.util.collections.IntPair;
import com.sellenia.util.text.TextUtil;
import com.sellenia.visualization.WLAN_BAND;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Most support getters, such as getWlanSupport and getInfraredQuantitySupport, return this same
 * instance. Motion, position and mutual support go through adapters that hold it.
 */
public class DefaultQuantityService
implements InfraredQuantitySupport, QuantityService, SignalStrengthQuantitySupport, WlanQuantitySupport, ContextFilter, QuantityIdProvider
{
    /**
     * Physical signal source id to WLAN quantity, filled through getOrCreateWlanQuantity, so
     * several logical ids tied to one physical id share a single quantity.
     */
    HashMap wlanByPhysicalId = new HashMap();;
    private HashMap wlanByLogicalId = new HashMap();
    /**
     * Keys are upper-cased MAC addresses, so lookups from getWlanSignalStrengthQuantity match
     * regardless of input case.
     */
    private TreeMap wlanByMac = new TreeMap();
    private HashMap wlanByQuantity = new HashMap();
    /**
     * Holds both WLAN and infrared quantities; registerInfraredSources uses it to attach context
     * ids to quantity numbers.
     */
    HashMap quantityByPhysicalId = new HashMap();
    private HashMap physicalIdByQuantity = new HashMap();
    private HashMap quantityByLogicalId = new HashMap();
    private HashMap logicalIdByQuantity = new HashMap();
    HashMap quantityByInfraredId = new HashMap();
    private HashMap infraredByQuantity = new HashMap();
    /**
     * Noise quantities, one per distinct band and channel pair, created in
     * registerWlanAccessPoints.
     */
    private HashMap noiseByQuantity = new HashMap();
    /**
     * Keyed by IntPair(band ordinal, channel); a fresh IntPair is built for each lookup, so
     * sharing depends on IntPair's equality.
     */
    private HashMap quantityByBandChannel = new HashMap();
    /**
     * Logical source id to noise quantity; access points on the same band and channel map to the
     * same id here.
     */
    private HashMap quantityByLogicalSourceId = new HashMap();
    /**
     * Next free quantity number; every kind draws from this one counter, which keeps numbers
     * consecutive from 0 so they can index quantityInfos and quantityGroupLookup.
     */
    int quantityCount = 0;
    int locationDependentCount = 0;
    /** Channel groups by channel */
    private HashMap groupByChannel = new HashMap();
    int channelGroupCount = 0;
    /**
     * While false, getOrCreateChannelGroup maps every channel to key 0, so all quantities end up
     * in one group.
     */
    boolean channelGroupingEnabled = false;
    
    public static final Logger LOG = Logger.getLogger("com.sellenia.possys.quantity");
    
    /**
     * Set by freeze; afterwards no new WLAN quantity or channel group is made and the creating
     * getters return null or -1.
     */
    private boolean frozen = false;
    boolean debugEnabled = false;
    private ArrayList channelGroups = new ArrayList();
    private QuantityID[] allQuantityIds;
    private QuantityID[] logicalQuantityIds;
    private SlotQueue[] channelGroupArray;
    /**
     * Indexed by quantity number, built in freeze; the quantity getters below require freeze to
     * have run.
     */
    private QuantityBinding[] quantityInfos;
    /**
     * Group number for each quantity number, built in freeze.
     */
    private int[] quantityGroupLookup;
    /**
     * Negative, so isLocationDependent reports these identifiers as not location dependent.
     */
    final QuantityID reservedQuantityId1 = new QuantityIdentifier(-1);
    final QuantityID reservedQuantityId2 = new QuantityIdentifier(-2);
    final QuantityID reservedQuantityId3 = new QuantityIdentifier(-3);
    final QuantityID reservedQuantityId4 = new QuantityIdentifier(-4);
    final QuantityID reservedQuantityId5 = new QuantityIdentifier(-5);
    private MotionProviderAdapter motionSupport = new MotionProviderAdapter(this);
    private QuantityBuilderAdapter positionSupport = new QuantityBuilderAdapter(this);
    /**
     * Size of the mutual range; with base -100 and count 20 the identifiers run from -100 down to
     * -119.
     */
    int mutualQuantityCount = 20;
    private final int mutualQuantityBase = -100;
    QuantityID[] mutualQuantityIds;
    /**
     * After initialize this is the first number after the WLAN quantities, even when infrared is
     * disabled, so any index below it is a WLAN quantity.
     */
    private int infraredFirstId = -1;
    /**
     * Stays -1 when no infrared quantity is created, which makes the range
     * infraredFirstId..infraredLastId empty.
     */
    private int infraredLastId = -1;
    /**
     * Quantity number to context id, used to filter infrared detections by context.
     */
    private HashMap contextIdByQuantity = new HashMap();
    
    SensorConfig settings;
    
    public DefaultQuantityService()
    {
        this(new SensorConfig());
    }
    public DefaultQuantityService(final SensorConfig config)
    {        
        this.settings = config;
        mutualQuantityIds = new QuantityID[mutualQuantityCount];
        // Slot 0 holds -100 and slot 19 holds -119, matching the range MutualQuantitySupportImpl
        // checks.
        for (int i = 0; i < mutualQuantityIds.length; i++) 
        {
            mutualQuantityIds[i] = new QuantityIdentifier(mutualQuantityBase - i);
        }
    }

    @Override
    public int getLocationDependentQuantityCount()
    {
        return locationDependentCount;
    }

    /** If no QuantityID with the given MAC address exists, it will be created. Otherwise
     * existing instance is returned. If new quantity is requested after calling freeze
     * method, <code>null</code> is returned.
     */
    @Override
    public QuantityID getWlanSignalStrengthQuantity(String mac, int channel, String network, WLAN_BAND band)
    {
        // Upper-casing keeps the key consistent with wlanByMac entries made in
        // initializeSignalSources.
        mac = mac.toUpperCase();
        SignalSourceQuantity quantity = (SignalSourceQuantity) wlanByMac.get(mac);
        if (quantity == null)
        {
            if (!frozen)
            {                
                // Takes the next number from the shared counter, so this must happen before freeze
                // sizes its arrays.
                QuantityIdentifier qid = new QuantityIdentifier(quantityCount++);
                if (LOG.isDebugEnabled()) LOG.debug("Creating quantityID, MAC="+mac+" ch="+channel+" id="+qid);
                quantity = new SignalSourceQuantity(this, qid, mac, network, channel, band);
                wlanByQuantity.put(qid, quantity);
                wlanByMac.put(mac, quantity);
            }
        }
        return quantity == null ? null : quantity.quantityId;
    }

    /**
     * @param channel
     * @return group id of the channel group the given channel belongs to
     */
    @Override
    public int getWlanChannelGroupID(int channel)
    {
        SlotQueue channelGroup = getOrCreateChannelGroup(channel);
        // The group's capacity value is reported as its id; -1 means frozen with no group for this
        // channel.
        return channelGroup != null ? channelGroup.capacity : -1;
    }

    private SlotQueue getOrCreateChannelGroup(int channel)
    {
        // With grouping off, channel 6 and channel 11 both resolve to the group under key 0.
        if (!channelGroupingEnabled) channel = 0;
        SlotQueue group = (SlotQueue) groupByChannel.get(channel);
        if (group == null)
        {
            // Frozen services never add groups, because channelGroupArray and the lookup table are
            // already fixed.
            if (frozen) return null;
            if (LOG.isDebugEnabled()) LOG.debug("Creating channel group "+channel+", id="+channelGroupCount);
            group = new SlotQueue(this, channelGroupCount++);
            groupByChannel.put(channel, group);
            channelGroups.add(group);
        }
        return group;
    }

    /** Must be called after the quantity ids have been created.
     */
    @Override
    public void freeze()
    {
        if (frozen) return;
        // Only WLAN and infrared quantities count as location dependent here; noise quantities are
        // left out.
        locationDependentCount = wlanByQuantity.size() + infraredByQuantity.size();
        // Arrays are indexed by quantity number, so the numbers must be exactly 0..n-1 or the
        // stores below go out of range.
        quantityInfos = new QuantityBinding[wlanByQuantity.size()+infraredByQuantity.size() + noiseByQuantity.size()];
        quantityGroupLookup = new int[wlanByQuantity.size() + infraredByQuantity.size() + noiseByQuantity.size()];
        for (Iterator iter = wlanByQuantity.values().iterator(); iter.hasNext();)
        {
            SignalSourceQuantity quantity = (SignalSourceQuantity) iter.next();
            quantityInfos[quantity.quantityId.getIdNumber()] = quantity;
            // With grouping on, a quantity on channel 11 goes to the group keyed 11, created here
            // if it does not exist yet.
            quantity.sourceModel = getOrCreateChannelGroup(quantity.channel);
            quantity.sourceModel.entries.add(quantity.quantityId);
            // Each WLAN quantity belongs to exactly one group, recorded as a one-element array.
            quantity.channels = new int[]{quantity.sourceModel.capacity};
            quantityGroupLookup[quantity.quantityId.getIdNumber()] = quantity.sourceModel.capacity;
        }
        for (Iterator iter = infraredByQuantity.values().iterator(); iter.hasNext();)
        {
            InfraredQuantityId quantity = (InfraredQuantityId) iter.next();
            quantityInfos[quantity.quantityId.getIdNumber()] = quantity;
            // Infrared quantities have no channel and always join the group under key 0.
            quantity.location = getOrCreateChannelGroup(0);
            quantity.location.entries.add(quantity.quantityId);
            quantityGroupLookup[quantity.quantityId.getIdNumber()] = quantity.location.capacity;
        }
        // Values of the logical-source map, so noise ids shared by several access points appear
        // once per logical id.
        logicalQuantityIds = (QuantityID[]) quantityByLogicalSourceId.values().toArray(new QuantityID[quantityByLogicalSourceId.size()]);
        for (Iterator iter = noiseByQuantity.values().iterator(); iter.hasNext();)
        {
            ChannelQuantity quantity = (ChannelQuantity) iter.next();
            quantityInfos[quantity.quantityId.getIdNumber()] = quantity;
            // Noise quantities also join the group under key 0, whatever their channel.
            quantity.value = getOrCreateChannelGroup(0);
            quantity.value.entries.add(quantity.quantityId);
            quantityGroupLookup[quantity.quantityId.getIdNumber()] = quantity.value.capacity;
        }
        channelGroupArray = (SlotQueue[]) channelGroups.toArray(new SlotQueue[channelGroups.size()]);
        for (int i = 0; i < channelGroupArray.length; i++)
        {
            SlotQueue queue = channelGroupArray[i];
            queue.indices = new int[queue.entries.size()];
            for (int j = 0; j < queue.entries.size(); j++) queue.indices[j] = ((QuantityID) queue.entries.get(j)).getIdNumber();
            // Sorting gives members in ascending quantity order, for example entries 5, 0, 2
            // become [0, 2, 5].
            Arrays.sort(queue.indices);
        }
        frozen = true;
    }
    
    @Override
    public QuantityID getQuantityID(int index)
    {
        // Requires freeze; before it quantityInfos is null.
        return quantityInfos[index].quantityId;
    }

    /**
     * In case index belongs to SignalSourceQuantity, the MAC address is returned instead.
     * For InfraredQuantity, the infrared id is returned. 
     */
    @Override
    public String getQuantityName(QuantityID id)
    {
        return getQuantityName(id.getIdNumber());
    }

    /**
     * In case index belongs to SignalSourceQuantity, the MAC address is returned instead.
     * For InfraredQuantity, the infrared id is returned. 
     */
    @Override
    public String getQuantityName(int index)
    {
        QuantityBinding info = quantityInfos[index];
        // kinds: 1 = WLAN, 2 = infrared, 3 = noise channel
        if (info.getIndex() == 1)
        {
            return ((SignalSourceQuantity) info).macAddress;
        }
        else if (info.getIndex() == 2)
        {
            return ""+((InfraredQuantityId) info).infraredId;
        }
        else if (info.getIndex() == 3)
        {
            ChannelQuantity channelQuantity = (ChannelQuantity) info;
            // For a noise quantity on channel 6 this yields the band name, a slash, then 6.
            return ""+channelQuantity.band.getName()+"/"+channelQuantity.channel;
        }
        else
        {
            return info.toString();
        }
    }

    @Override
    public WlanQuantitySupport getWlanSupport()
    {
        return this;
    }

    @Override
    public void feedBuilder(int index, double value, WlanMeasurementBuilder builder)
    {
        // Only WLAN indices are forwarded; the cast truncates toward zero, so -67.8 is passed as
        // -67.
        if (index < infraredFirstId)
        {
            SignalSourceQuantity quantity = (SignalSourceQuantity) quantityInfos[index];
            builder.addSignalStrength((int) value, quantity.macAddress,quantity.label, quantity.channel, quantity.band);
        }
    }

    @Override
    public MotionQuantities getMotionSupport()
    {
        return motionSupport;
    }

    @Override
    public MeasurementSource getPositionSupport()
    {
        return positionSupport;
    }

    @Override
    public WlanMeasurementBuilder createWLANMeasurementBuilder()
    {
        return new ScanMeasurementBuilder(this);
    }

    @Override
    public int getTotalQuantityCount()
    {
        // Length fixed in freeze as WLAN plus infrared plus noise counts, so freeze must have run.
        return quantityGroupLookup.length;
    }

    /** Counts all quantities, including noise channels */
    @Override
    public int getAllQuantitiesCount()
    {
        // Computed from live map sizes rather than from the frozen arrays.
        return locationDependentCount+noiseByQuantity.size();
    }

    @Override
    public boolean isLocationDependent(QuantityID id)
    {
        // Only the sign is checked: noise quantities have non-negative numbers and pass, while
        // reserved and mutual identifiers do not.
        return id.getIdNumber() >= 0;
    }

    @Override
    public boolean isLocationDependent(int index)
    {
        return index >= 0;
    }

    @Override
    public int getQuantityGroupCount()
    {
        return channelGroupCount;
    }

    @Override
    public int[] getQuantityGroupMembers(int group)
    {
        // Returns the stored array itself, so changes made by a caller alter the group's
        // membership.
        return channelGroupArray[group].indices;
    }

    @Override
    public int getQuantityGroup(QuantityID id)
    {
        return quantityGroupLookup[id.getIdNumber()];
    }

    @Override
    public int getQuantityGroup(int index)
    {
        return quantityGroupLookup[index];
    }

    @Override
    public int[] getQuantityGroupLookupTable()
    {
        // The internal table is returned without copying.
        return quantityGroupLookup;
    }

    /** Returns MAC address of an access point, given its measurement quantity ID.
     * For non-AP quantities <code>null</code> is returned.
     */
    @Override
    public String getQuantityMac(int index)
    {
        // Relies on WLAN quantities occupying every number below infraredFirstId.
        if (index < infraredFirstId)
        {
            return ((SignalSourceQuantity) quantityInfos[index]).macAddress;
        }
        else
        {
            return null;
        }
    }

    /** Returns network ID of an access point, given its measurement quantity ID.
     * For non-AP quantities <code>null</code> is returned.
     */
    @Override
    public String getQuantityNetwork(int index)
    {
        if (index < infraredFirstId)
        {
            return ((SignalSourceQuantity) quantityInfos[index]).label;
        }
        else
        {
            return null;
        }
    }
    
    @Override
	public AbstractSignalSourceProperties getAdditionalProperties(final int index) {
    	if (index < infraredFirstId)
        {
            return ((SignalSourceQuantity) quantityInfos[index]).getSignalProperties();
        }
        else
        {
            return null;
        }
	}
    
	/** Returns channel of an access point or noise quantity, given its quantity ID.
     * For infrared quantities 0 is returned.
     */
    @Override
    public int getQuantityChannel(int index)
    {
        // With WLAN 0..9, infrared 10..12 and noise from 13, index 4 gives the AP channel, 11
        // gives 0 and 14 gives the noise channel.
        if (index < infraredFirstId)
        {
            return ((SignalSourceQuantity) quantityInfos[index]).channel;
        }
        else if (index <= infraredLastId)
        {
            return 0;
        }
        else
        {
            return ((ChannelQuantity) quantityInfos[index]).channel;
        }
    }

    /** Returns {@link WLAN_BAND wlan band of an access point}, given its measurement quantity ID.
     * For non-AP quantities <code>null</code> is returned.
     */
    @Override
    public WLAN_BAND getQuantityWlanBand(int index)
    {
        if (index < infraredFirstId)
        {
            return ((SignalSourceQuantity) quantityInfos[index]).band;
        }
        else
        {
            return null;
        }
    }

    /** Must be called to create quantity numbers.
     */
    @Override
    public void initialize(ModelService model)
    {
        // The order of these calls fixes the number ranges that the index comparisons elsewhere
        // depend on.
        clearMaps();
        initializeSignalSources(model);
        registerInfraredSources(model);
        registerWlanAccessPoints(model);
        // freeze runs only after all three registration steps, so its arrays cover every quantity.
        freeze();
        // One identifier per number; isSimulated and accepts index into this array.
        allQuantityIds = new QuantityID[quantityCount];
        for (int i = 0; i < quantityCount; i++)
        {
            allQuantityIds[i] = new QuantityIdentifier(i);
        }        
        sanityCheck();
    }

    private void registerWlanAccessPoints(ModelService model)
    {
        for (Iterator iter = model.allWlanAccessPointProperties(); iter.hasNext();)
        {
            WlanAccessPointProperties properties = (WlanAccessPointProperties) iter.next();
            // The band ordinal and channel together form the key, so the same channel number on
            // two bands gives two noise quantities.
            IntPair bandChannel = new IntPair(properties.getWlanBand().ordinal(),
            properties.getAccessPointChannel());
            if (quantityByBandChannel.containsKey(bandChannel))
            {
                // An existing pair reuses its noise quantity; only the logical id mapping is
                // added.
                long lssid = properties.getLogicalSignalSourceId();
                QuantityID id = (QuantityID) quantityByBandChannel.get(bandChannel);
                quantityByLogicalSourceId.put(lssid, id);
            }
            else
            {
                // Unlike initializeSignalSources, this step does not filter by the active logical
                // id set.
                QuantityIdentifier id = new QuantityIdentifier(quantityCount);
                quantityByBandChannel.put(bandChannel, id);
                ChannelQuantity channelQuantity = new ChannelQuantity(this, id, properties.getWlanBand(), properties.getAccessPointChannel());
                noiseByQuantity.put(id, channelQuantity);
                long lssid = properties.getLogicalSignalSourceId();
                quantityByLogicalSourceId.put(lssid, id);
                quantityCount++;
            }                        
        }
    }

    private void sanityCheck()
    {
        // Problems are logged only when debug logging is on; the check never throws and stops at
        // the first failure.
        if (allQuantityIds.length != quantityInfos.length)
        {
            if (LOG.isDebugEnabled()) LOG.error("DefaultQuantityService sanity check failed. QuantityInfo not found for all quantityIds");
            return;
        }
        Set allQuantities = new HashSet();
        for (int i = 0; i < allQuantityIds.length; i++)
        {
            allQuantities.add(allQuantityIds[i].getIdNumber());
        }
        Set inf = infraredByQuantity.keySet();
        Set wlan = wlanByQuantity.keySet();
        Set cha = noiseByQuantity.keySet();
        // Each id of each kind is removed from this copy; anything left over was numbered but
        // never registered.
        Set extra = new HashSet(allQuantities);
        for (Iterator iter = inf.iterator(); iter.hasNext();)
        {
            QuantityID id = (QuantityID) iter.next();
            if (extra.contains(id.getIdNumber())) 
            {
                extra.remove(id.getIdNumber());
            }
            else
            {
                if (LOG.isDebugEnabled()) LOG.error("DefaultQuantityService sanity check failed. Infrared QuantityID not found from array");
                return;
            }
        }
        for (Iterator iter = cha.iterator(); iter.hasNext();)
        {
            QuantityID id = (QuantityID) iter.next();
            if (extra.contains(id.getIdNumber()))
            {
                extra.remove(id.getIdNumber());
            }
            else
            {
                if (LOG.isDebugEnabled()) LOG.error("DefaultQuantityService sanity check failed. Noise QuantityID not found from array");
                return;
            }
        }
        for (Iterator iter = wlan.iterator(); iter.hasNext();)
        {
            QuantityID id = (QuantityID) iter.next();
            if (extra.contains(id.getIdNumber()))
            {
                extra.remove(id.getIdNumber());
            }
            else
            {
                if (LOG.isDebugEnabled()) LOG.error("DefaultQuantityService sanity check failed. AP QuantityID not found from array");
                return;
            }
        }
        // A non-empty remainder means a number in 0..quantityCount-1 belongs to no quantity kind.
        if (!extra.isEmpty())
        {
            if (LOG.isDebugEnabled()) LOG.error("DefaultQuantityService sanity check failed. Extra quantities found");
            return;
        }
    }

    private void clearMaps()
    {
        // Counters, the MAC index, channel groups and the band/channel maps are not reset here.
        quantityByLogicalId.clear();
        quantityByPhysicalId.clear();
        logicalIdByQuantity.clear();
        physicalIdByQuantity.clear();
        wlanByLogicalId.clear();
        wlanByQuantity.clear();
        noiseByQuantity.clear();
        infraredByQuantity.clear();
    }

    @Override
    public void initializeSignalSources(SignalSourceService model)
    {
        clearMaps();
        Iterator iter = model.allSignalSourceAssociations();
        Set activeLsIds = model.getActiveLogicalSignalSourceIdSet();
        while (iter.hasNext())
        {
            SignalSourceAssociation association = (SignalSourceAssociation) iter.next();
            // A null or empty active set admits every association; otherwise only listed logical
            // ids are taken.
            if (activeLsIds != null && !activeLsIds.isEmpty() && !activeLsIds.contains(association.getLogicalSignalSourceId())) continue;
            // Several logical ids on one physical id resolve to the same quantity and number.
            SignalSourceQuantity quantity = getOrCreateWlanQuantity(association.getPhysicalSignalSourceId(), wlanByPhysicalId);
            wlanByLogicalId.put(association.getLogicalSignalSourceId(), quantity);
            quantityByPhysicalId.put(association.getPhysicalSignalSourceId(), quantity.quantityId);
            physicalIdByQuantity.put(quantity.quantityId, association.getPhysicalSignalSourceId());
            quantityByLogicalId.put(association.getLogicalSignalSourceId(), quantity.quantityId);
            // Keyed by the int number here, while physicalIdByQuantity is keyed by the QuantityID
            // object.
            logicalIdByQuantity.put(quantity.quantityId.getIdNumber(), association.getLogicalSignalSourceId());
        }
        // Get only those accepted based on active sources
        for (Iterator apIter = model.allWlanAccessPointProperties(); apIter.hasNext();)
        {
            WlanAccessPointProperties properties = (WlanAccessPointProperties) apIter.next();
            long lssid = properties.getLogicalSignalSourceId();
            // The same active filter as above, so only properties of admitted logical ids update
            // quantities.
            if (activeLsIds != null && !activeLsIds.isEmpty() && !activeLsIds.contains(lssid)) continue;
            SignalSourceQuantity quantity = (SignalSourceQuantity) wlanByLogicalId.get(lssid);
            if (quantity == null) 
            {
                if (debugEnabled) System.err.println("LSSID "+lssid+" not mapped to any PSSID, ignoring it, props: "+properties);
            }
            else
            {
                // Access point properties fill in MAC, network, channel and band on a quantity
                // created earlier from its association.
                String mac = properties.getMacAddress().toUpperCase();
                wlanByMac.put(mac, quantity);
                HighThroughputProperties high = properties.getHighThroughputProperties();
                quantity.update(mac, properties.getNetwork(), properties.getAccessPointChannel(), properties.getWlanBand(), properties.isSimulated(), properties.isSmartSensor(), high); 
                if ((SignalSourceQuantity)wlanByQuantity.get(quantity.quantityId)==null)
                {
                    wlanByQuantity.put(quantity.quantityId, quantity);
                }
            }
        }
        if (debugEnabled)
        {
            System.err.println("## Active LSSID Set ## ");
            TextUtil.printSet(activeLsIds, System.err);
            TextUtil.printMapping(wlanByLogicalId, System.err);
            System.err.println("## LSSID -> Wlan ##");
            TextUtil.printMapping(wlanByLogicalId, System.err);
            System.err.println("## LSSID -> QiD ##");
            TextUtil.printMapping(quantityByLogicalId, System.err);
            System.err.println("## PSSID -> QiD ##");
            TextUtil.printMapping(quantityByPhysicalId, System.err);
            System.err.println("## QiD -> Wlan ##");
            TextUtil.printMapping(wlanByQuantity, System.err);
            System.err.println("## MAC -> Wlan ##");
            TextUtil.printMapping(wlanByMac, System.err);
            System.err.println("Totals, lssid: "+wlanByLogicalId.size()+" pssid: "+quantityByPhysicalId.size()+" quantities: "+quantityCount);
        }
    }

    private void registerInfraredSources(ModelService model)
    {
        // Set before the enabled check, so with infrared off it still marks where WLAN numbers
        // end.
        infraredFirstId = quantityCount;
        if (!getInfraredQuantitySupport().isInfraredEnabled())
        {
            if (LOG.isDebugEnabled()) LOG.debug("Infrared is disabled, not creating infrared quantities");
            return;
        }
        for (Iterator iter = model.allInfraredTransmitterProperties(); iter.hasNext();)
        {
            InfraredTransmitterProperties properties = (InfraredTransmitterProperties) iter.next();
            QuantityIdentifier id = new QuantityIdentifier(quantityCount);
            // Updated on every pass, so it ends as the number of the last transmitter.
            infraredLastId = quantityCount;
            quantityCount++;
            quantityByPhysicalId.put(properties.getPhysicalSignalSourceId(), id);
            physicalIdByQuantity.put(id, properties.getPhysicalSignalSourceId());
            quantityByInfraredId.put(properties.getInfraredTransmitterId(), id);
            InfraredQuantityId infraredQuantity = new InfraredQuantityId(this, id, properties.getInfraredTransmitterId());
            infraredByQuantity.put(id, infraredQuantity);
        }
        // Only sources that already have a quantity number receive a context id; others are
        // skipped.
        for (Iterator iter = model.allPhysicalSignalSourceContexts(); iter.hasNext();)
        {
            PhysicalSignalSourceContext info = (PhysicalSignalSourceContext) iter.next();
            QuantityID id = (QuantityID) quantityByPhysicalId.get(info.getPhysicalSignalSourceId());
            if (id != null)
            {
                Integer quantity = id.getIdNumber();
                contextIdByQuantity.put(quantity, info.getContextId());
            }
        }
    }

    @Override
    public boolean isInfraredQuantity(int quantity)
    {
        if (!isInfraredEnabled()) return false;
        // With infraredFirstId 10 and infraredLastId 12, numbers 10, 11 and 12 return true and 13
        // returns false.
        if (quantity >= infraredFirstId && quantity <= infraredLastId) return true;
        else return false;
    }

    @Override
    public boolean isInfraredEnabled()
    {
        return settings.infraredEnabled;
    }

    @Override
    public QuantityIDSet getAllInfraredQuantityIds()
    {
        Set detected = new HashSet();
        // Empty when infraredLastId is -1.
        for (int i = infraredFirstId; i <= infraredLastId; i++)
        {
            detected.add(i);
        }
        return new QuantityIDSetImp(detected);
    }

    @Override
    public QuantityIDSet getRelevantInfraredQuantityIdsDetectedIrId(long infraredId)
    {
        // An unknown transmitter, or one without a context, falls through to the full infrared set
        // at the end.
        QuantityID quantityId = (QuantityID) quantityByInfraredId.get(infraredId);
        if (quantityId != null)
        {
            Long contextId = (Long) contextIdByQuantity.get(quantityId.getIdNumber());
            if (contextId != null)
            {
                Set detected = new HashSet();
                for (int i = infraredFirstId; i <= infraredLastId; i++)
                {
                    Integer quantity = i;
                    // Keep the detected source itself and sources in other contexts
                    Long contextId2 = (Long) contextIdByQuantity.get(quantity);
                    if (contextId2 != null)
                    {
                        // With 10 and 11 in context A and 12 in context B, detecting 10 keeps {10,
                        // 12}; quantities without a context are dropped.
                        if (quantity.intValue()==quantityId.getIdNumber() || !contextId.equals(contextId2))
                        {
                            detected.add(quantity);
                        }
                    }
                }
                return new QuantityIDSetImp(detected);
            }
        }
        return getAllInfraredQuantityIds();
    }

    /**
     * @param key
     * @return quantity mapped to the given key, created and registered if missing
     */
    public SignalSourceQuantity getOrCreateWlanQuantity(long key, HashMap mapping)
    {
        // The key is boxed to Long, so the mapping must be keyed by Long values.
        SignalSourceQuantity quantity = (SignalSourceQuantity) mapping.get(key);
        if (quantity == null)
        {
            // No frozen check here, so calling this after freeze adds a number that the frozen
            // arrays do not cover.
            QuantityIdentifier id = new QuantityIdentifier(quantityCount++);
            quantity = new SignalSourceQuantity(this, id);
            wlanByQuantity.put(id, quantity);
            mapping.put(key, quantity);            
        }
        return quantity;
    }

    /** Single to single mapping between quantity ids and physical signal source ids
     */
    @Override
    public QuantityID getQuantityByPhysicalSignalSourceId(long sourceId)
    {
        // Holds both WLAN and infrared physical ids.
        return (QuantityID) quantityByPhysicalId.get(sourceId);
    }

    @Override
    public boolean isSimulated(int index)
    {
        // Returns the quantity's active flag; numbers with no WLAN entry give false.
        SignalSourceQuantity q = (SignalSourceQuantity) wlanByQuantity.get(allQuantityIds[index]);
        if (q==null) return false;
        return q.active;
    }

    /**
     * @param logicalSourceId
     * @return QuantityID that maps to given logical signal source id
     */
    @Override
    public QuantityID getQuantityByLogicalSignalSourceId(long logicalSourceId)
    {
        return (QuantityID) quantityByLogicalId.get(logicalSourceId);
    }


    @Override
    public SignalStrengthQuantitySupport getSignalStrengthQuantitySupport()
    {
        return this;
    }

    @Override
    public SignalStrengthMeasurementBuilder createSignalStrengthMeasurementBuilder()
    {
        return new SignalStrengthCollector(this);
    }

    @Override
    public PhysicalSignalSourceSet createPhysicalSignalSourceSet()
    {
        return new SignalSourceSet(this);
    }

    @Override
    public long getPhysicalSignalSourceId(QuantityID q)
    {
        Long id = (Long) physicalIdByQuantity.get(q);
        // -1 means no physical source is mapped for that QuantityID key.
        return id != null ? id.longValue() : -1;
    }

    @Override
    public QuantitySource getMutualQuantitySupport()
    {
        // A new adapter is created on every call, all reading this service's mutual fields.
        return new MutualQuantitySupportImpl(this);
    }

    @Override
    public InfraredQuantitySupport getInfraredQuantitySupport()
    {
        return this;
    }

    @Override
    public InfraredMeasurementBuilder createInfraredMeasurementBuilder()
    {
        return new InfraredMeasurementAdder(this);
    }

    @Override
    public QuantityIdProvider getNoiseQuantitySupport()
    {
        return this;
    }
    
    @Override
    public ContextFilter getSmartSensorQuantitySupport()
    {
        return this;
    }

    @Override
    public boolean accepts(int quantityIndex)
    {
        // Disabled smart sensor support rejects every index; otherwise the WLAN quantity's secure
        // flag decides.
        if (!isSmartSensorEnabled()) return false;
        SignalSourceQuantity q = (SignalSourceQuantity) wlanByQuantity.get(allQuantityIds[quantityIndex]);
        if (q==null) return false;
        return q.secure; 
    }

    public boolean isSmartSensorEnabled()
    {
        return settings.smartsensorEnabled;
    }

    @Override
    public QuantityID getQuantityId(long logicalSourceId)
    {
        return (QuantityID) quantityByLogicalSourceId.get(logicalSourceId);
    }

    @Override
    public QuantityID[] getQuantityIds()
    {
        if (noiseByQuantity==null) return null;
        // Order follows HashMap iteration, so callers should not rely on it.
        QuantityID[] result = new QuantityID[noiseByQuantity.size()];
        int idx = 0;
        for (Iterator iter = noiseByQuantity.keySet().iterator(); iter.hasNext();)
        {
            result[idx] = (QuantityID) iter.next();
            idx++;
        }
        return result;
    }
}
