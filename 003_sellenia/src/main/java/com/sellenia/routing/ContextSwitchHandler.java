/*
 * Matcher that, for each IdentifiedEntry, asks the entry's source to evaluate the start event and
 * the end event with a fresh random draw from the host's generator. Each evaluation is skipped
 * while its endpoint is already ready. The callbacks get the entry's tag and the time gap in
 * seconds between the configured time and the entry's id. matches returns true for every marker,
 * including ones that are not IdentifiedEntry.
 */
package com.sellenia.routing;

class ContextSwitchHandler implements Matcher {
    final MeasurementEndpoint startCondition;
    final long startTime;
    final int startEvent;
    final ParticlePool target;
    final MeasurementEndpoint endCondition;
    final long endTime;
    final int endEvent;
    final RandomSpreader host;

    ContextSwitchHandler(
             RandomSpreader host,
             MeasurementEndpoint start, 
             long startTime, 
             int startEvent, 
             ParticlePool pool, 
             MeasurementEndpoint end, 
             long endTime, 
             int endEvent
     ) {
         this.host = host;
        startCondition = start;
        this.startTime = startTime;
        this.startEvent = startEvent;
        target = pool;
        endCondition = end;
        this.endTime = endTime;
        this.endEvent = endEvent;
    }
    
    @Override
    public boolean matches(DataMarker x) {
        if (x instanceof IdentifiedEntry) {
            IdentifiedEntry entry = (IdentifiedEntry)x;
            IdentityRegistry tag = entry.getTag();
            if (!startCondition.isReady()) {
                // The difference is computed in long milliseconds and then divided by 1000.0;
                // startTime 5000 with id 3000 gives 2.0 seconds.
                double delta = (startTime - entry.getId()) / 1000.0;
                entry.getSource().evaluateSlot(startEvent, host.random.nextDouble(), 
                        new ZoneSwapCallback(
                            this, 
                            tag,
                            delta));
            }
            if (!endCondition.isReady()) {
                // Same conversion against endTime; the gap is negative when the entry id is later
                // than endTime.
                double delta = (endTime - entry.getId()) / 1000.0;
                entry.getSource().evaluateSlot(endEvent, host.random.nextDouble(), 
                    new ZoneMoveCallback(
                    this, 
                    tag,
                    delta));
            }
        }
        return true;
    }
}
