package com.sellenia.routing;

/**
 * Log-distance path loss model: the signal level relative to the transmit power falls by
 * exponent dB per decade of distance beyond the reference distance, after the loss at the
 * reference distance. The model is isotropic; the angle is accepted for directional models.
 */
public class AttenuationModel {

    /** dB of loss per decade of distance, ten times the path loss exponent (3 indoors). */
    private double exponent = 30.0;

    /** Distance, in metres, at which the reference loss applies. */
    private double referenceDistance = 1.0;

    /** Loss at the reference distance in dB (free space at 2.4 GHz and 1 m). */
    private double referenceLoss = 40.0;

    public void setExponent(double exponent) {
        this.exponent = exponent;
    }

    public void setReferenceDistance(double referenceDistance) {
        this.referenceDistance = referenceDistance;
    }

    /**
     * Signal level in dB relative to the transmit power at the given distance (metres). Distances
     * below the reference distance get the reference loss.
     */
    public double pathLoss(double distance, double angle) {
        double d = Math.max(distance, referenceDistance);
        return -(referenceLoss + exponent * Math.log10(d / referenceDistance));
    }
}
