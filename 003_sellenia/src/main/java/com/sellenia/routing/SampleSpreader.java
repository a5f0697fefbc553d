/*
 * For each link endpoint that is not ready, takes (int)(slotCount × p) nodes from the pool, so
 * slotCount 10 and p 0.35 give 3. Each node's zone is sent to the target with the endpoint's end
 * and start times, and the node is then attached to that endpoint.
 */
package com.sellenia.routing;

public class SampleSpreader implements ResultListener {
	protected SlotStateSource target;

	public SampleSpreader(SlotStateSource lt) {
		target = lt;
	}
	public void onResult(TopologyLink link, double p, ParticlePool log) {
		MeasurementEndpoint rf1 = link.getFrom();
		MeasurementEndpoint rf2 = link.getTo();
		if (!rf1.isReady()) {
			spreadTo(rf1, (int) (rf1.getSlotCount() * p), log);
		}
		if (!rf2.isReady()) {
			spreadTo(rf2, (int) (rf2.getSlotCount() * p), log);
		}
	}
	protected void spreadTo(MeasurementEndpoint target, int p, ParticlePool log) {
		for (int k = 0; k < p; k += 1) {
			ZoneNode cur = log.acquire();
			this.target.update(cur.getZone(), target.getEndTime(), target.getStartTime());
			log.attach(cur, target);
		}
	}
}
