/*
 * Represents an infrared transmitter as a point that can be turned into a handle; the handle
 * policy builds one for each transmitter with a known position. getPosition reads the transmitter
 * live, so a moved transmitter reports its new place. createHandle wraps the same transmitter and
 * service in an InfraredTransmitterHandle. Equality and hash code follow the transmitter, as in
 * the handle, so candidates rebuilt on each query compare equal to earlier ones for the same
 * transmitter.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Position;

public class InfraredTransmitterHandleCandidate
    extends PointHandleCandidate
{
    private final InfraredTransmitterService service;
    private final InfraredTransmitter infraredTransmitter;

    public InfraredTransmitterHandleCandidate(
        InfraredTransmitter infraredTransmitter,
        InfraredTransmitterService service)
    {
        this.service = service;
        this.infraredTransmitter = infraredTransmitter;
    }

    @Override
    protected Handle createHandle()
    {
        return new InfraredTransmitterHandle(infraredTransmitter, service);
    }

    @Override
    public Position getPosition()
    {
        return infraredTransmitter.getPosition();
    }

    @Override
    public int hashCode()
    {
        return infraredTransmitter.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (!obj.getClass().equals(getClass()))
        {
            return false;
        }
        InfraredTransmitterHandleCandidate that = (InfraredTransmitterHandleCandidate)obj;
        return that.infraredTransmitter.equals(infraredTransmitter);
    }

}
