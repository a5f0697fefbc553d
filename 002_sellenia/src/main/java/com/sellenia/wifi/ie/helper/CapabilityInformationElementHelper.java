package com.sellenia.wifi.ie.helper;

import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.wifi.mimo.MimoDefinition;

/**
 * Reads capabilities out of the HT (802.11n) and VHT (802.11ac) capability elements.
 */
public final class CapabilityInformationElementHelper {

    /** Offset of the Supported MCS Set within the HT Capabilities body. */
    private static final int HT_MCS_SET_OFFSET = 3;
    /** Offsets of the Rx and Tx VHT-MCS maps within the VHT Capabilities body. */
    private static final int VHT_RX_MCS_MAP_OFFSET = 4;
    private static final int VHT_TX_MCS_MAP_OFFSET = 8;

    private CapabilityInformationElementHelper() {
    }

    /**
     * The spatial streams of a radio using the given standard. 802.11a/b/g radios use one stream
     * each way. For n and ac the streams come from the announced capability elements (VHT before
     * HT for ac); without them, one stream is assumed.
     */
    public static MimoDefinition getMimoDefinition(WlanBand technology, InformationElementLookup lookup) {
        if (lookup == null || technology == null) {
            return MimoDefinition.ABG;
        }
        if (technology == WlanBand.AC) {
            MimoDefinition vht = vhtMimo(lookup.get(InformationElementLookup.VHT_CAPABILITIES));
            if (vht != null) {
                return vht;
            }
        }
        if (technology == WlanBand.N || technology == WlanBand.AC) {
            MimoDefinition ht = htMimo(lookup.get(InformationElementLookup.HT_CAPABILITIES));
            if (ht != null) {
                return ht;
            }
        }
        return MimoDefinition.ABG;
    }

    /**
     * The Rx MCS bitmask has one byte per stream count (MCS 0-7 for one stream, 8-15 for two, ...);
     * the streams are the number of leading bytes with a supported MCS. The Tx streams equal the
     * Rx streams unless the Tx MCS Set Defined / Tx Rx MCS Set Not Equal bits say otherwise.
     */
    private static MimoDefinition htMimo(byte[] body) {
        if (body == null || body.length < HT_MCS_SET_OFFSET + 13) {
            return null;
        }
        int rx = 0;
        for (int i = 0; i < 4; i++) {
            if (body[HT_MCS_SET_OFFSET + i] != 0) {
                rx = i + 1;
            }
        }
        if (rx == 0) {
            return null;
        }
        int txParams = body[HT_MCS_SET_OFFSET + 12] & 0xff;
        int tx = rx;
        boolean txSetDefined = (txParams & 0x01) != 0;
        boolean txRxNotEqual = (txParams & 0x02) != 0;
        if (txSetDefined && txRxNotEqual) {
            tx = ((txParams >> 2) & 0x03) + 1;
        }
        return new MimoDefinition(tx, rx);
    }

    /**
     * Each VHT-MCS map holds 2 bits per stream count 1..8; the value 3 means that stream count is
     * not supported.
     */
    private static MimoDefinition vhtMimo(byte[] body) {
        if (body == null || body.length < VHT_TX_MCS_MAP_OFFSET + 2) {
            return null;
        }
        int rx = streams(body, VHT_RX_MCS_MAP_OFFSET);
        int tx = streams(body, VHT_TX_MCS_MAP_OFFSET);
        if (rx == 0 || tx == 0) {
            return null;
        }
        return new MimoDefinition(tx, rx);
    }

    private static int streams(byte[] body, int offset) {
        int map = (body[offset] & 0xff) | ((body[offset + 1] & 0xff) << 8);
        int streams = 0;
        for (int n = 0; n < 8; n++) {
            if (((map >> (2 * n)) & 0x03) != 0x03) {
                streams = n + 1;
            }
        }
        return streams;
    }
}
