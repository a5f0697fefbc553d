/*
 * Gathers interference factors from grid callbacks into a map for each ts that links each ap to a
 * factor derived from rsrp through a 10-to-15 ramp. The first factor stored for a given ts and ap
 * pair is kept, and a ts with no entries reads as an empty map.
 */
package com.sellenia.coverage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class InterferenceCollector implements GridValueSink {

    RampFunction propagation = new RampFunction(10.0, 15.0);

    private Map interferenceMap = new HashMap();

    @Override
    public void setValue(int ts, int ap, double signal, double rsrp) {
        // Signals below -80 are reported on standard error and dropped before the ramp is applied.
        if (signal < -80) {
            System.err.println("Interference source ignored, signal:" + signal);
            return;
        }
        double factor = propagation.evaluate(rsrp);
        // Factors under 1e-9 are dropped and larger ones are capped at 1.0, so every stored value
        // lies between 1e-9 and 1.
        if (factor < 1.0e-9) {
            return;
        }
        factor = Math.min(factor, 1.0);

        // Only the first factor recorded per source is kept
        Map map = (Map) interferenceMap.get(ts);
        if (map == null) {
            map = new HashMap();
            interferenceMap.put(ts, map);
        }
        if (map.containsKey(ap)) {
            return;
        }
        map.put(ap, factor);
    }

    public Map getInterferenceMap(int ts) {
        Map map = (Map) interferenceMap.get(ts);
        if (map != null) {
            return map;
        }
        // The shared immutable empty map is returned rather than null, so callers can iterate
        // without checking.
        return Collections.EMPTY_MAP;
    }

}
