/*
 * Supplies the point handle candidates for infrared transmitters by asking the service for all of
 * them on each call. Each transmitter with a known position gets a fresh candidate, and the list
 * is filled completely before its iterator is returned.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.ui.handle.BaseHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InfraredTransmitterHandlePolicy
    extends BaseHandlePolicy
{
    private final InfraredTransmitterService service;

    public InfraredTransmitterHandlePolicy(InfraredTransmitterService service)
    {
        this.service = service;
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates()
    {

        // Collecting into a list first gives callers a snapshot whose membership does not change
        // while they iterate.
        List<PointHandleCandidate> candidates = new ArrayList<PointHandleCandidate>();
        Iterator<InfraredTransmitter> infraredTransmitters = service.findAll();
        while (infraredTransmitters.hasNext())
        {
            InfraredTransmitter infraredTransmitter = infraredTransmitters
                .next();
            // An unpositioned transmitter gets no candidate, matching the factory, which draws
            // nothing for it.
            if (infraredTransmitter.getPosition().isUnknown())
            {
                continue;
            }
            PointHandleCandidate handleCandidate = new InfraredTransmitterHandleCandidate(
                infraredTransmitter, service);
            candidates.add(handleCandidate);
        }

        return candidates.iterator();
    }
}
