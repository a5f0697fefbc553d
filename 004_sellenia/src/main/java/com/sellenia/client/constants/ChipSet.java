package com.sellenia.client.constants;

/**
 * The chipset families of the scanning devices the client can drive, with the chip type numbers
 * the card driver reports for them (EkaApiCardInformationStruct.chipType).
 */
public enum ChipSet {
    UNKNOWN(0),
    ATHEROS(1),
    CENTRINO(2),
    CENTRINO2100(3),
    CENTRINO2200(4),
    CENTRINO2915(5),
    CENTRINO3945(6),
    CENTRINO4965(7),
    NDIS(8),
    T201(9),
    T301(10);

    private final int id;

    private ChipSet(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The chipset with the driver's chip type number; unknown numbers give UNKNOWN.
     */
    public static ChipSet fromId(int id) {
        for (ChipSet each : values()) {
            if (each.id == id) {
                return each;
            }
        }
        return UNKNOWN;
    }
}
