/*
 * Collects a find request and writes it into a SlotEstimator workspace when build runs. The
 * request holds source hypotheses, hypotheses for each target, targets known not to be here, and
 * nodes to avoid. setWorkspace must be called before build, which resets and then fills the
 * workspace; reset empties the collected request. build reports whether the request has enough to
 * run.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.derivative.route.find.FindRequestBuilder;
import com.sellenia.positioning.model.derivative.route.find.FindWorkspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchRequestBuilder implements FindRequestBuilder {
    
    private List notHereIds = new ArrayList();

    private SlotEstimator workspace;

    private List sourceHypos;

    private Map targetHypos = new HashMap();

    private List avoidIds = new ArrayList();

    public SearchRequestBuilder(FindContext rCtx) {
        reset();
    }

    public boolean build() {
        // The workspace is reset before any node is marked, so marks from an earlier build are
        // applied on a reset workspace.
        workspace.reset(true);
        boolean needMoreData = true;
        // Not-here and avoid marks are written whatever build returns.
        if (!notHereIds.isEmpty()) {
            for (Iterator it = notHereIds.iterator(); it.hasNext();) {
                Long id = (Long) it.next();
                workspace.markNode(id.longValue());
            }
        }
        if (sourceHypos == null || sourceHypos.isEmpty()) {
            needMoreData = false;
        } else {
            workspace.setPendingNodes(sourceHypos);
        }
        boolean hasTargetHypos = false;
        if (!targetHypos.isEmpty()) {
            for (Iterator it = targetHypos.keySet().iterator(); it.hasNext();) {
                Long id = (Long) it.next();
                List hypos = (List) targetHypos.get(id);
                if (hypos != null && !hypos.isEmpty()) {
                    workspace.setStepsFor(id.longValue(), hypos);
                    hasTargetHypos = true;
                }
            }
            // Every target key is excluded, including targets whose hypothesis list is null or
            // empty.
            workspace.setExcludedNodes(targetHypos.keySet());
        }
        // The result stays true only with source hypotheses, at least one target with a non-empty
        // list, and a non-empty excluded set; targets that all have empty lists give false.
        if (workspace.getExcludedNodes().isEmpty() || !hasTargetHypos) {
            needMoreData = false;
        }
        if (!avoidIds.isEmpty()) {
            for (Iterator it = avoidIds.iterator(); it.hasNext();) {
                Long id = (Long) it.next();
                workspace.markTarget(id);
            }
        }
        return needMoreData;
    }

    public void reset() {
        notHereIds.clear();
        avoidIds.clear();
        sourceHypos = null;
        targetHypos.clear();
    }

    public void setSourceHypos(List sourceIds) {
        sourceHypos = sourceIds;
    }

    public void setTargetHypos(long targetNodeId, List hypos) {
        // Setting the same target again replaces its earlier list.
        targetHypos.put(targetNodeId, hypos);
    }

    public void setTargetWasNotHereContext(long targetNodeId) {
        notHereIds.add(new Long(targetNodeId));
    }

    public void setAvoidContext(long avoidedNodeId) {
        avoidIds.add(new Long(avoidedNodeId));
    }
    
    /**
     * Only a SlotEstimator is accepted; any other workspace fails this cast.
     */
    public void setWorkspace(FindWorkspace workspace) {
        this.workspace = (SlotEstimator) workspace;
    }

}
