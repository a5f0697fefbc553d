package com.sellenia.client.constants;

/**
 * The chipset families of the scanning devices the client can drive.
 */
public enum ChipSet {
    UNKNOWN,
    ATHEROS,
    CENTRINO,
    CENTRINO2100,
    CENTRINO2200,
    CENTRINO2915,
    CENTRINO3945,
    CENTRINO4965,
    NDIS,
    T201,
    T301
}
