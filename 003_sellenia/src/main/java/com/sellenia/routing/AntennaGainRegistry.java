/*
 * Keeps one AntennaPattern3D for each antenna type reported by a ModelService, keyed by the type's
 * id, and answers gain and antenna lookups from that map. initialize must run first. Until then,
 * or for an unknown id, getGain returns NaN and getAntenna returns Antenna3D.NULL.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.modelservice.AntennaType;
import com.sellenia.modelservice.ModelService;

import java.util.HashMap;
import java.util.Iterator;

public class AntennaGainRegistry implements AntennaGainService {
    HashMap gainsByType = new HashMap();

    public Iterator allAntennaTypeIDs() {
        return gainsByType.keySet().iterator();
    }

    public double getGain(long id, double azimuth, double elevation) {
        AntennaPattern3D pattern = (AntennaPattern3D) gainsByType.get(id);

        if (pattern != null) {
            return pattern.getGain(azimuth, elevation);
        }
        // NaN rather than zero marks an unknown id, so it cannot be mistaken for a real gain.
        return Double.NaN;
    }

    @Override
    public Antenna3D getAntenna(long id) {
        Antenna3D pattern = (Antenna3D) gainsByType.get(id);

        if (pattern != null) {
            return pattern;
        }
        return Antenna3D.NULL;
    }

    @Override
    public void initialize(ModelService modelService) {
        // Clearing first makes a repeated initialize replace the whole map instead of keeping
        // types the model no longer lists.
        gainsByType.clear();

        Iterator iterator = modelService.allAntennaTypes();

        while (iterator.hasNext()) {
            AntennaType type = (AntennaType) iterator.next();

            AntennaPattern3D pattern = new AntennaPattern3D();

            pattern.setAntennaType(type);

            gainsByType.put(type.getId(), pattern);
        }
    }
}
