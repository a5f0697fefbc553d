package com.sellenia.visualization.capacity;

/**
 * Band steering of a dual band network: the share of the client traffic that stays in the band
 * it is configured for (the 2.4 GHz band for the network's 2.4 GHz configuration); the rest is
 * steered to the other band.
 */
public class BandSteeringConfiguration {

    private final double trafficShareInBand;

    /**
     * @param trafficShareInBand share of the traffic in the band, 0..1
     */
    public BandSteeringConfiguration(double trafficShareInBand) {
        if (!(trafficShareInBand >= 0d && trafficShareInBand <= 1d)) {
            throw new IllegalArgumentException("Traffic share must be within 0..1: " + trafficShareInBand);
        }
        this.trafficShareInBand = trafficShareInBand;
    }

    public double getTrafficShareInBand() {
        return trafficShareInBand;
    }

    @Override
    public String toString() {
        return "band steering, traffic share in band " + trafficShareInBand;
    }
}
