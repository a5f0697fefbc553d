/*
 * Antenna description used to judge whether two antennas count as the same kind. It holds a name,
 * a directional flag, horizontal and elevation gain patterns, a frequency band and the access
 * point vendor/model it belongs to. The shorter constructors chain into the full one and fill in
 * UNKNOWN band, the unknown vendor/model and empty gain lists. isSimilar is the main comparison.
 * isKnown lets UnknownAntennaType mark itself.
 */
package com.sellenia.sitesurvey.model.antenna;

import com.sellenia.survey.model.entity.Similarable;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AntennaType extends ContextAwareBaseEntity<AntennaType> implements Similarable<AntennaType> {

    private final String name;
    private final boolean isDirectional;
    private final List<Gain> horizontalGains;
    private final List<Gain> elevationGains;

    private final FrequencyBand frequencyBand;
    private final AccessPointVendorModel accessPointVendorModel;

    /**
     * Builds the built-in non-directional type: one horizontal point of 0 dBi at 0 degrees, plus
     * the elevation table below.
     */
    public static AntennaType omnidirectional() {
        return new AntennaType(Messages.getString("AntennaType.name"), false, Arrays.asList(new Gain(0, 0)), elevationGainsForOmniAntennaType());
    }

    /**
     * Twelve points every 30 degrees. The gain is 0 dBi at 90 and 270, falls through -3 and -12 to
     * -30 at 0 and 180, and is symmetric around both peaks.
     */
    private static List<Gain> elevationGainsForOmniAntennaType() {
        return Arrays.asList(
                new Gain(0, -30),

                new Gain(30, -12),
                new Gain(60, -3),

                new Gain(90, 0),

                new Gain(120, -3),
                new Gain(150, -12),

                new Gain(180, -30),

                new Gain(210, -12),
                new Gain(240, -3),

                new Gain(270, 0),

                new Gain(300, -3),
                new Gain(330, -12));
    }

    /**
     * Name-only type: non-directional, empty immutable gain lists, unknown band and vendor/model.
     */
    public AntennaType(String name) {
        this(name, false, emptyGains(), emptyGains());
    }

    public AntennaType(String name, boolean isDirectional, List<Gain> horizontalGains, List<Gain> elevationGains) {
        this(name, isDirectional, horizontalGains, elevationGains, FrequencyBand.UNKNOWN, UnknownAccessPointVendorModel.INSTANCE);
    }

    public AntennaType(String name, boolean isDirectional, List<Gain> horizontalGains, List<Gain> elevationGains, FrequencyBand frequencyBand) {
        this(name, isDirectional, horizontalGains, elevationGains, frequencyBand, UnknownAccessPointVendorModel.INSTANCE);
    }

    public AntennaType(String name, boolean isDirectional, List<Gain> horizontalGains, List<Gain> elevationGains, FrequencyBand frequencyBand, AccessPointVendorModel forAccessPointVendorModel) {
        super();
        this.name = name;
        this.isDirectional = isDirectional;
        // The gain lists are stored as passed in, not copied.
        this.horizontalGains = horizontalGains;
        this.elevationGains = elevationGains;
        this.frequencyBand = frequencyBand;
        accessPointVendorModel = forAccessPointVendorModel;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectional() {
        return isDirectional;
    }

    private static List<Gain> emptyGains() {
        return Collections.<Gain>emptyList();
    }

    public List<Gain> getElevationGains() {
        // Returns a fresh mutable copy, so callers can edit the result without touching the stored
        // list, which may be fixed-size or immutable.
        return new ArrayList<Gain>(elevationGains);
    }

    public List<Gain> getHorizontalGains() {
        return new ArrayList<Gain>(horizontalGains);
    }

    public FrequencyBand getFrequencyBand() {
        return frequencyBand;
    }

    public AccessPointVendorModel getAccessPointVendorModel() {
        return accessPointVendorModel;
    }

    /**
     * The name is compared case-insensitively. For example, "Dipole" and "dipole" match.
     */
    public boolean isSimilar(AntennaType other) {
        if (!name.equalsIgnoreCase(other.getName())) {
            return false;
        }
        if (isDirectional != other.isDirectional) {
            return false;
        }

        // Gains are compared only for directional types, so two omnidirectional types with
        // different patterns can still be similar.
        if (isDirectional) {
            if (!similarGains(elevationGains, other.getElevationGains())) {
                return false;
            }
            if (!similarGains(horizontalGains, other.getHorizontalGains())) {
                return false;
            }
        }
        // Band and vendor/model must be exactly equal. UNKNOWN only matches UNKNOWN.
        if (!frequencyBand.equals(other.frequencyBand)) {
            return false;
        }
        if (!accessPointVendorModel.equals(other.accessPointVendorModel)) {
            return false;
        }
        return true;
    }

    private boolean similarGains(List<Gain> myGains, List<Gain> otherGains) {
        // Order-sensitive list equality using Gain.equals, so the same points in a different order
        // are not similar.
        return myGains.equals(otherGains);
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isKnown() {
        return true;
    }

}
