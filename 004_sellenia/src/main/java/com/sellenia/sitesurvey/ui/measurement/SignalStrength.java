/*
 * Value object that carries signal, noise and normalized signal strength for one bar cell, used by
 * the signal bar column and its renderer. Ordering looks only at signal, while equality needs all
 * three values and exactly the same class.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.survey.physics.Power;

public class SignalStrength implements Comparable<SignalStrength> {

    private final Power signal;
    private final Power noise;
    private final Power normalizedSignalStrength;

    public SignalStrength(Power signal, Power noise, Power normalizedSignalStrength) {
        this.signal = signal;
        this.noise = noise;
        this.normalizedSignalStrength = normalizedSignalStrength;
    }

    public Power getSignal() {
        return signal;
    }

    public Power getNoise() {
        return noise;
    }

    public Power getNormalizedSignalStrength() {
        return normalizedSignalStrength;
    }

    /**
     * Values with equal signal compare as 0 even when equals reports them as different.
     */
    public int compareTo(SignalStrength o) {
        // noise is not compared
        return getSignal().compareTo(o.getSignal());
    }

    @Override
    public int hashCode() {
        // normalizedSignalStrength is left out, which still agrees with equals because equal
        // objects share signal and noise; all three fields must be non-null here and in equals.
        return 101 * (signal.hashCode() ^ noise.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        SignalStrength that = (SignalStrength) obj;
        return this.signal.equals(that.signal) && this.noise.equals(that.noise) && this.normalizedSignalStrength.equals(that.normalizedSignalStrength);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SignalStrength<");
        sb.append("signal=").append(signal);
        sb.append(",");
        sb.append("noise=").append(noise);
        sb.append(",");
        sb.append("normalizedSignalStrength=").append(normalizedSignalStrength);
        sb.append(">");
        return sb.toString();
    }

}
