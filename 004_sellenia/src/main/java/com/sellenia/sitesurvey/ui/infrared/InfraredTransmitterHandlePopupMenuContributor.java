/*
 * Adds a change-identifier entry to the handle popup menu for each selected infrared transmitter.
 * contribute collects the transmitters behind the selected InfraredTransmitterHandles. If there is
 * at least one, it adds one action per transmitter inside a single menu group. Each action's label
 * is the localized text, a space, and the transmitter's identifier as it was when the menu was
 * built; choosing the action passes that transmitter to the controller.
 */
package com.sellenia.sitesurvey.ui.infrared;

import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class InfraredTransmitterHandlePopupMenuContributor
    implements HandlePopupMenuContributor
{
    private final ChangeInfraredTransmitterIdController changeInfraredTransmitterIdController;

    public InfraredTransmitterHandlePopupMenuContributor(
        ChangeInfraredTransmitterIdController changeInfraredTransmitterIdController)
    {

        this.changeInfraredTransmitterIdController = changeInfraredTransmitterIdController;
    }

    public void contribute(
        PopupMenuBuilder builder,
        HandleSystem handleSystem)
    {
        List<InfraredTransmitter> selectedTransmitters = findInfraredTransmitters(handleSystem);
        // With no selected transmitters no group is opened, so this contributor adds no empty
        // group to the menu.
        if (selectedTransmitters.size() > 0)
        {
            builder.beginGroup();
            for (final InfraredTransmitter selectedInfraredTransmitter : selectedTransmitters)
            {
                builder.add(createEditIdActionFor(selectedInfraredTransmitter));
            }
            builder.endGroup();
        }
    }

    private List<InfraredTransmitter> findInfraredTransmitters(
        HandleSystem handleSystem)
    {
        List<InfraredTransmitter> irTransmitter = new ArrayList<InfraredTransmitter>();
        Iterator<Handle> handles = handleSystem.getHandleSelection().handles();
        while (handles.hasNext())
        {
            Handle handle = handles.next();
            // Other handle types in a mixed selection are ignored, and the order follows the
            // selection's iterator.
            if (handle instanceof InfraredTransmitterHandle)
            {
                irTransmitter.add(((InfraredTransmitterHandle)handle)
                    .getInfraredTransmitter());
            }
        }
        return irTransmitter;
    }

    /**
     * The identifier is read once here, so after a change the label keeps the old value until the
     * menu is built again.
     */
    private Action createEditIdActionFor(
        final InfraredTransmitter selectedInfraredTransmitter)
    {
        //@formatter:off
        return new AbstractAction( 
            Messages.getString( "InfraredTransmitterHandlePopupMenuContributor.ChangeId" )   //$NON-NLS-1$
            + " "  //$NON-NLS-1$
            + selectedInfraredTransmitter.getIdentifier()  )
        {
            // The controller does the editing; this action only forwards the captured transmitter.
            public void actionPerformed(ActionEvent e)
            {
                changeInfraredTransmitterIdController
                    .changeIdentifierOf(selectedInfraredTransmitter);
            }
        };
        //@formatter:on
    }
}
