package com.sellenia.routing;

/**
 * Sampling callback of a ContextSwitchHandler for the end endpoint of its link: every sampled id
 * becomes one particle. The particle state is bound to the id, moved by the motion model over the
 * time from the entry to the end endpoint, and attached to that endpoint.
 */
class ZoneMoveCallback implements ActivityCheck {

    final ContextSwitchHandler owner;
    final IdentityRegistry tag;
    final double delta;

    ZoneMoveCallback(ContextSwitchHandler owner, IdentityRegistry tag, double delta) {
        this.owner = owner;
        this.tag = tag;
        this.delta = delta;
    }

    /**
     * Returns false, which stops the sampling, when the pool has no particle left.
     */
    public boolean isActive(long id) {
        ZoneNode node = owner.target.acquire();
        if (node == null) {
            return false;
        }
        AccumulatingValue state = node.getZone();
        tag.bindId(id, state);
        state.combine(owner.host.source.transform(state, delta));
        owner.target.attach(node, owner.endCondition);
        return true;
    }
}
