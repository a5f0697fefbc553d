package com.sellenia.math.radio.threed;

/**
 * Received signal strength over a path: transmit power plus antenna gains, minus the free-space
 * path loss of the first metre at the frequency, the air absorption as the loss per decade of
 * distance beyond it (20 dB is free space, 30 dB a typical indoor space) and the receive line loss.
 * Angles are in radians; antenna patterns are asked in degrees.
 */
public class RadioSignalPropagation3D {

    /** Distances below this (metres) count as this, where the far-field formula stops holding. */
    public static final double MIN_DISTANCE = 1.0;

    private double frequencyMHz = 2437;
    private double transmitPowerWatts = 0.1;
    private double transmitAntennaGain;
    private double receiveAntennaGain;
    private double receiveLineLoss;
    private double airAbsorption;
    private Antenna3D transmitterAntenna;
    private Antenna3D receiverAntenna;

    public void setFrequency(double frequencyMHz) {
        this.frequencyMHz = frequencyMHz;
    }

    public double getFrequency() {
        return frequencyMHz;
    }

    public void setTransmitPower(double watts) {
        this.transmitPowerWatts = watts;
    }

    public double getTransmitPower() {
        return transmitPowerWatts;
    }

    /** Sets the transmit gain in dBi, used while no transmitter antenna is set. */
    public void setTransmitAntennaGain(double gain) {
        this.transmitAntennaGain = gain;
    }

    /** Sets the receive gain in dBi, used while no receiver antenna is set. */
    public void setReceiveAntennaGain(double gain) {
        this.receiveAntennaGain = gain;
    }

    public void setReceiveLineLoss(double loss) {
        this.receiveLineLoss = loss;
    }

    /** Sets the air absorption in dB per decade of distance. */
    public void setAirAbsorption(double absorption) {
        this.airAbsorption = absorption;
    }

    public double getAirAbsorption() {
        return airAbsorption;
    }

    public void setTransmitterAntenna(Antenna3D antenna) {
        this.transmitterAntenna = antenna;
    }

    public void setReceiverAntenna(Antenna3D antenna) {
        this.receiverAntenna = antenna;
    }

    public double getTransmitterAntennaAzimuthInDegrees() {
        return transmitterAntenna == null ? 0.0 : transmitterAntenna.getAntennaAzimuthAngleInDegrees();
    }

    public double getTransmitterAntennaElevationInDegrees() {
        return transmitterAntenna == null ? 0.0 : transmitterAntenna.getAntennaElevationAngleInDegrees();
    }

    /** @return the received power in dBm at the distance (metres), with the antennas' maximum gains. */
    public double getReceivedSignalStrength(double distance) {
        double txGain = transmitterAntenna == null ? transmitAntennaGain : transmitterAntenna.getMaxGain();
        double rxGain = receiverAntenna == null ? receiveAntennaGain : receiverAntenna.getMaxGain();
        return received(distance, txGain, rxGain);
    }

    /**
     * @return the received power in dBm at the distance (metres), the transmitter's gain taken
     *         towards the direction (radians).
     */
    public double getReceivedSignalStrength(double distance, double elevation, double azimuth) {
        double azimuthDegrees = Math.toDegrees(azimuth);
        double elevationDegrees = Math.toDegrees(elevation);
        double txGain = transmitterAntenna == null ? transmitAntennaGain
            : transmitterAntenna.getGain(azimuthDegrees, elevationDegrees);
        double rxGain = receiverAntenna == null ? receiveAntennaGain
            : receiverAntenna.getGain(azimuthDegrees + 180.0, -elevationDegrees);
        return received(distance, txGain, rxGain);
    }

    /** @return the free-space path loss in dB at the distance (metres) and the frequency. */
    public double getFreeSpacePathLoss(double distance) {
        double d = Math.max(distance, MIN_DISTANCE);
        return 20 * Math.log10(d) + 20 * Math.log10(frequencyMHz) - 27.55;
    }

    private double received(double distance, double txGain, double rxGain) {
        if (Double.isNaN(distance) || transmitPowerWatts <= 0) {
            return Double.NaN;
        }
        double txDbm = 10 * Math.log10(transmitPowerWatts * 1000.0);
        return txDbm + txGain + rxGain - getFreeSpacePathLoss(MIN_DISTANCE)
            - airAbsorption * Math.log10(Math.max(distance, MIN_DISTANCE)) - receiveLineLoss;
    }
}
