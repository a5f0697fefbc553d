package com.sellenia.survey.esx.migration;

/**
 * Recognizes the card kind from the free-text chipset information of old (1.0) project files.
 * Matching ignores case and null gives false.
 */
public final class ChipsetInformationUtil {

    private ChipsetInformationUtil() {
    }

    private static boolean mentions(String chipsetInformation, String text) {
        return chipsetInformation != null && chipsetInformation.toLowerCase().contains(text);
    }

    /** The T201 location tag. */
    public static boolean isT201ChipsetInformation(String chipsetInformation) {
        return mentions(chipsetInformation, "t201");
    }

    /** The T301 location tag. */
    public static boolean isT301ChipsetInformation(String chipsetInformation) {
        return mentions(chipsetInformation, "t301");
    }

    /** A card with an Atheros chipset. */
    public static boolean isAtherosChipsetInformation(String chipsetInformation) {
        return mentions(chipsetInformation, "atheros");
    }
}
