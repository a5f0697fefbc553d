/*
 * Maps a measured MAC on a channel to physical signal source IDs (PSSIDs): a resolver yields model
 * MACs, each model MAC is looked up in a per-band MAC-to-LSSID map, and each LSSID in a shared
 * LSSID-to-PSSID map. State is split into two caches, one for band A channels and one for all
 * other channels, each holding separate results for own-access-point-only and all-access-point
 * lookups. initializeMappings fills the LSSID and PSSID maps from the model service and has to run
 * before any lookup, since lookups cache what they find.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.WlanBand;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides the PSSIDs for a measured mac address by mapping the resolved model macs
 * to LSSIDs and those to PSSIDs. Results are cached per band and the exact match is
 * returned first.
 */
public class SignalSourceMapper {

    private final ApBindingResolver mResolver;
    /**
     * Filled once by initLssidToPssidMap and shared by both band caches.
     */
    private final Map<Long, Long> mLssidToPssidMap;

    private final Cache cacheA;
    private final Cache cacheBG;

    private static class MacAddressMapping {
        /** Map MACAddress -> List of PSSIDs(Long)*/
        private final Map<MACAddress, List<Long>> mPssidMap = new ConcurrentHashMap<MACAddress, List<Long>>();
        /** Map MACAddress -> List of MACADdresses*/
        private final Map<MACAddress, List<MACAddress>> mMacMap = new ConcurrentHashMap<MACAddress, List<MACAddress>>();
    }
    private static class Cache {
        /**
         * Model MAC to LSSID for the band of this cache, filled by initMacToLssidMaps.
         */
        private final Map<MACAddress, Long> mLssidMap = new HashMap<MACAddress, Long>();
        private final MacAddressMapping mMyApMappings = new MacAddressMapping();
        private final MacAddressMapping mAllMappings = new MacAddressMapping();
    }

    public SignalSourceMapper(ApBindingResolver pResolver) {
        this.mResolver = pResolver;
        this.mLssidToPssidMap = new HashMap<>();
        cacheA = new Cache();
        cacheBG = new Cache();
    }

    /** This must be called after creation, before SignalSourceMapper can be used */
    public void initializeMappings(ModelService pModelService) {
        initMacToLssidMaps(pModelService);
        // The two init steps fill independent maps, so their order does not matter, but both must
        // finish before the first findPssid or its empty results get cached.
        initLssidToPssidMap(pModelService);
    }

    /**
     * Determines if the MAC resolved by measured MAC can be considered to be the same
     * than modeled MAC.
     */
    private boolean isExactMatch(final MACAddress measuredMac, final MACAddress modelMac) {
        return measuredMac.equals(modelMac);
    }

    private Cache getCache(final Channel pChannel) {
        // Cache is selected only by band: A or everything else
        WlanBand wlanBand = bandFromChannel(pChannel);
        // Channels in band B and channels of unknown band both use cacheBG.
        if (wlanBand == WlanBand.A)
            return cacheA;
        return cacheBG;
    }

    private MacAddressMapping getMacAddressMapping(final Cache pCache, boolean pOnlyMyAp) {
        if (pOnlyMyAp) {
            return pCache.mMyApMappings;
        } else {
            return pCache.mAllMappings;
        }
    }

    private static final WlanBand bandFromChannel(final Channel pChannel) {
        if (WlanBand.B.includes(pChannel)) {
            return WlanBand.B;
        } else if (WlanBand.A.includes(pChannel)) {
            return WlanBand.A;
        }
        return WlanBand.UNKNOWN;
    }

    /**
     * @return List of PSSIDs
     */
    public List<Long> findPssid(final MACAddress pApMac, final Channel pChannel, boolean pOnlyMyAp) {
        final Cache cache = getCache(pChannel);
        final MacAddressMapping macMapping = getMacAddressMapping(cache, pOnlyMyAp);

        // A hit also covers MACs that resolved to nothing, since those are stored as empty lists;
        // the returned list is the cached instance itself.
        List<Long> list = macMapping.mPssidMap.get(pApMac);
        if (list != null) {
            // fast path: already mapped
            return list;
        }
        List<MACAddress> modelMacs = mResolver.resolveBindings(pApMac, pChannel, pOnlyMyAp);
        if (modelMacs.isEmpty()) {
            // Storing the empty result keeps later calls for this MAC from asking the resolver
            // again.
            List<Long> emptyList = Collections.emptyList();
            // add to cache also unmapped ones
            macMapping.mPssidMap.put(pApMac, emptyList);
            return emptyList;
        }

        LinkedList<Long> pssidList = new LinkedList<Long>();
        for (MACAddress modelMac : modelMacs) {
            Long lssid = cache.mLssidMap.get(modelMac);
            // A model MAC absent from this band's LSSID map is skipped, so a model radio in the
            // other band adds nothing here.
            if (lssid == null) {
                continue;
            }
            Long pssid = mLssidToPssidMap.get(lssid);
            if (pssid == null) {
                // radio without a physical signal source, nothing to add
                continue;
            }

            // insert exact match first
            if (isExactMatch(pApMac, modelMac)) {
                // Example: measured M resolves to [X, M] with X mapping to PSSID 10 and M to PSSID
                // 20; the result is [20, 10]. Non-exact PSSIDs keep resolver order.
                pssidList.addFirst(pssid);
            } else {
                pssidList.addLast(pssid);
            }
        }

        macMapping.mPssidMap.put(pApMac, pssidList);
        return pssidList;
    }

    /**
     * @return List of MACAddresses
     */
    public List<MACAddress> findMac(final MACAddress pApMac, Channel pChannel, boolean pOnlyMyAp) {
        final Cache cache = getCache(pChannel);
        final MacAddressMapping macMap = getMacAddressMapping(cache, pOnlyMyAp);
        List<MACAddress> list = macMap.mMacMap.get(pApMac);
        if (list != null) {
            // fast path: already mapped
            return list;
        }
        // Unlike findPssid, every resolved model MAC is returned, with no LSSID or PSSID
        // filtering.
        List<MACAddress> modelMacs = mResolver.resolveBindings(pApMac, pChannel, pOnlyMyAp);
        if (modelMacs.isEmpty()) {
            List<MACAddress> emptyList = Collections.emptyList();
            // add to cache also unmapped ones
            macMap.mMacMap.put(pApMac, emptyList);
            return emptyList;
        }

        LinkedList<MACAddress> macList = new LinkedList<MACAddress>();
        for (MACAddress modelMac : modelMacs) {
            // insert exact match first
            if (isExactMatch(pApMac, modelMac)) {
                macList.addFirst(modelMac);
            } else {
                macList.addLast(modelMac);
            }
        }

        return macList;
    }

    public boolean isIrIdInModel(Long irid) {
        return mResolver.isIrIdInModel(irid);
    }

    private void initMacToLssidMaps(ModelService pModelService) {
        Iterator<WlanAccessPointProperties> allProperties = pModelService.allWlanAccessPointProperties();
        while (allProperties.hasNext()) {
            WlanAccessPointProperties properties = allProperties.next();
            long logicalSignalSourceId = properties.getLogicalSignalSourceId();
            // A second entry for the same MAC in the same band overwrites the LSSID read before
            // it.
            MACAddress macAddress = MACAddress.parse(properties.getMacAddress());
            WLAN_BAND apBand = properties.getWlanBand();
            // A model radio is filed under cacheA only for band A; every other band goes into
            // cacheBG, mirroring how getCache splits channels.
            if (apBand == WLAN_BAND.A) {
                this.cacheA.mLssidMap.put(macAddress, logicalSignalSourceId);
            } else {
                this.cacheBG.mLssidMap.put(macAddress, logicalSignalSourceId);
            }
        }
    }

    private void initLssidToPssidMap(final ModelService pModelService) {
        Iterator<SignalSourceAssociation> ssas = pModelService.allSignalSourceAssociations();
        while (ssas.hasNext()) {
            SignalSourceAssociation signalSourceAssociation = ssas.next();
            // A repeated LSSID overwrites the earlier PSSID, so the last association read wins.
            mLssidToPssidMap.put(signalSourceAssociation.getLogicalSignalSourceId(), signalSourceAssociation.getPhysicalSignalSourceId());
        }
    }

}
