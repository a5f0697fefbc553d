package com.sellenia.visualization.capacity;

/**
 * IEEE 802.11e (WMM) access categories with their default EDCA parameters: the arbitration
 * inter-frame space number and the minimum contention window as a fraction of the PHY's
 * aCWmin (CWmin for BE/BK, (CWmin+1)/2-1 for VI, (CWmin+1)/4-1 for VO).
 */
public enum IEEE80211eAccessCategory {
    IEEE_802_11_E_BK("Background", 7, 1, 64),
    IEEE_802_11_E_BE("Best effort", 3, 1, 64),
    IEEE_802_11_E_VI("Video", 2, 2, 32),
    IEEE_802_11_E_VO("Voice", 2, 4, 16);

    private final String name;
    private final int aifsn;
    private final int cwDivisor;
    private final int maxPacketsInFrame;

    private IEEE80211eAccessCategory(String name, int aifsn, int cwDivisor, int maxPacketsInFrame) {
        this.name = name;
        this.aifsn = aifsn;
        this.cwDivisor = cwDivisor;
        this.maxPacketsInFrame = maxPacketsInFrame;
    }

    public String getName() {
        return name;
    }

    /** Arbitration inter-frame space number (slots waited after SIFS). */
    public int getAifsn() {
        return aifsn;
    }

    /**
     * Minimum contention window of this category, given the PHY's aCWmin (for example 15 for
     * OFDM, 31 for DSSS): 15 gives 15 for best effort, 7 for video and 3 for voice.
     */
    public int getCWMin(int phyCwMin) {
        return (phyCwMin + 1) / cwDivisor - 1;
    }

    /**
     * The most packets of this category worth aggregating into one frame at the given offered
     * packet rate: voice and video packets must not wait long, so their aggregates stay small;
     * fewer than one packet per aggregation interval (10 ms) never gives less than one packet.
     */
    public int getMaxNumberOfPacketsInFrame(double payloadPacketsPerSecond) {
        int perInterval = (int) Math.ceil(payloadPacketsPerSecond * 0.01);
        return Math.max(1, Math.min(maxPacketsInFrame, perInterval));
    }
}
