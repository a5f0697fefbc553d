/*
 * Decides whether a handle selection stands for a single rail segment and, if it does, builds the
 * command that deletes it. matches accepts exactly two RailPointHandles that share exactly one
 * rail segment. apply must only be called after matches returned true for the same set, since it
 * casts both handles unchecked and delegates to deleteCommonEdgeWith.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandleSelectionPreDeletePolicy;
import com.sellenia.survey.command.Command;

import java.util.Iterator;
import java.util.Set;

public class RailSegmentHandleSelectionPreDeletePolicy implements HandleSelectionPreDeletePolicy {

    @Override
    public boolean matches(Set<Handle> handles) {
        // Rejects anything but two handles before iterating, so the two next() calls below cannot
        // run out.
        if (handles.size() != 2) {
            return false;
        }
        Iterator<Handle> iter = handles.iterator();
        Handle handle1 = iter.next();
        if (!(handle1 instanceof RailPointHandle)) {
            return false;
        }
        Handle handle2 = iter.next();
        if (!(handle2 instanceof RailPointHandle)) {
            return false;
        }
        RailPointHandle railPointHandle1 = (RailPointHandle)handle1;
        RailPointHandle railPointHandle2 = (RailPointHandle)handle2;
        // Zero common segments means the points are not joined; two or more are rejected as well,
        // so only a single shared segment qualifies.
        Set<RailSegment> commonSegments = railPointHandle1.findCommonSegmentsWith(railPointHandle2);
        return commonSegments.size() == 1;
    }
    
    @Override
    public Command apply(Set<Handle> handles) {
        // Precondition: matches(handles) is true; otherwise the casts or next() calls can throw.
        Iterator<Handle> iter = handles.iterator();
        RailPointHandle rph1 = (RailPointHandle)iter.next();
        RailPointHandle rph2 = (RailPointHandle)iter.next();
        return rph1.deleteCommonEdgeWith(rph2);
    }
    
}
