/*
 * Callback receiving a topology link, a conditional value and the particle pool.
 */
package com.sellenia.routing;

public interface ResultListener {

    void onResult(TopologyLink link, double conditional, ParticlePool pool);
}
