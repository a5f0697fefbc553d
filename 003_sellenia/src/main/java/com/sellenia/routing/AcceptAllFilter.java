/*
 * Transition function that ignores every argument and accepts each transition by returning true.
 */
package com.sellenia.routing;

final class AcceptAllFilter implements TransitionFunction {

    @Override
    public boolean transition(long prevSlot, long slot, AccumulatingValue userState,
            int userId, long counter, double probability) {
        return true;
    }

}
