package com.sellenia.routing;

import com.sellenia.positioning.target.TargetObjectInfo;

/**
Route state of a target which holds no non-confirmed data.
*/
public class ConfirmedRouteState extends TargetRouteState implements TargetRouteContext {

    /**
     * All behaviour except hasNonConfirmedData comes from TargetRouteState.
     */
    public ConfirmedRouteState(TargetObjectInfo target) {
        super(target);
    }

    /**
    This state holds no non-confirmed data, so this always returns false.
    */
    @Override
    public boolean hasNonConfirmedData() {
        return false;
    }
}
