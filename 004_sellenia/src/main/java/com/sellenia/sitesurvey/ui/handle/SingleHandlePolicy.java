/*
 * Handle policy that exposes at most one point handle candidate. setHandle stores the handle, and
 * pointHandleCandidates yields nothing while it is null, otherwise a single candidate wrapping it.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.commons.iterator.SingleElementIterator;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class SingleHandlePolicy extends BaseHandlePolicy {

    private Handle handle;

    public void setHandle(Handle handle) {
        this.handle = handle;
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        if (this.handle == null) {
            return EmptyIterator.getInstance();
        }

        PointHandleCandidate candidate = createCandidate();
        return SingleElementIterator.create(candidate);
    }

    /**
     * The anonymous candidate reads the policy's handle field on every call rather than a captured
     * copy, so createHandle and getPosition both follow later setHandle calls.
     */
    private PointHandleCandidate createCandidate() {
        return new PointHandleCandidate() {
            @Override
            protected Handle createHandle() {
                return handle;
            }

            @Override
            public Position getPosition() {
                return handle.getPosition();
            }
        };
    }

    public Handle getHandle() {
        return this.handle;
    }
}
