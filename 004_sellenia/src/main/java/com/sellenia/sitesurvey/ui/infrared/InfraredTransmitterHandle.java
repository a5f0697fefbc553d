/*
 * Lets the handle machinery select, move and delete one infrared transmitter on the map. delete
 * returns a command that removes the transmitter through the service. moveTo writes a new position
 * straight into the transmitter. Equality follows the wrapped transmitter, so two handles for the
 * same transmitter count as equal.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

public class InfraredTransmitterHandle
    extends AbstractHandle
{
    private final InfraredTransmitter infraredTransmitter;
    private final InfraredTransmitterService service;

    public InfraredTransmitterHandle(
        InfraredTransmitter infraredTransmitter,
        InfraredTransmitterService service)
    {
        this.infraredTransmitter = infraredTransmitter;
        this.service = service;
    }

    @Override
    public Command delete()
    {
        // Nothing happens until execute is called on the returned command, so the caller decides
        // when the deletion runs.
        return new Command()
        {

            public void execute() throws CommandException
            {
                service.delete(infraredTransmitter);
            }

            public void redo()
            {
            }

            public void undo()
            {
            }

        };
    }

    @Override
    public void moveTo(Point<Double> point)
    {
        // The new point keeps the current position's map, so moving cannot put a transmitter on
        // another map. The change is applied directly, not through a command.
        Position targetPosition = infraredTransmitter.getPosition()
            .createPositionOnSameMap(point);
        infraredTransmitter.setPosition(targetPosition);

    }

    @Override
    public Position getPosition()
    {
        return infraredTransmitter.getPosition();
    }

    public InfraredTransmitter getInfraredTransmitter()
    {
        return infraredTransmitter;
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
        // Exact class comparison means a subclass handle never equals this one, even for the same
        // transmitter, which keeps equals symmetric.
        if (!obj.getClass().equals(getClass()))
        {
            return false;
        }
        InfraredTransmitterHandle that = (InfraredTransmitterHandle)obj;
        return that.infraredTransmitter.equals(infraredTransmitter);
    }

}
