/*
 * Freezes a fixed list of access points, given at construction, as one AtomicOperationCommand run
 * through executeIgnoringException. The label is the singular message for exactly one access point
 * and the plural one otherwise, including for an empty list. The tooltip lists each access point's
 * owner name. No listener drives the enabled state here.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class FreezeSelectedAccessPointsOnMapAction extends AbstractAction {
    private final CommandExecutor commandExecutor;

    private final AccessPointService accessPointService;

    /**
     * Held by reference: the name and tooltip are computed once in the constructor, while the
     * runnable iterates the list when it runs.
     */
    private final List<DefaultAccessPoint> freezableAccessPoints;

    public FreezeSelectedAccessPointsOnMapAction(CommandExecutor commandExecutor, AccessPointService accessPointService,
            List<DefaultAccessPoint> freezableAccessPoints) {
        this.freezableAccessPoints = freezableAccessPoints;
        this.commandExecutor = commandExecutor;
        this.accessPointService = accessPointService;
        putValue(NAME, createActionName());
        putValue(SHORT_DESCRIPTION, createAccessPointNameTooltip());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        commandExecutor.executeIgnoringException(new AtomicOperationCommand(createRunnableFor(freezableAccessPoints)));
    }

    private Runnable createRunnableFor(final List<DefaultAccessPoint> freezableAccessPoints) {
        return new Runnable() {
            @Override
            public void run() {
                for (DefaultAccessPoint ap : freezableAccessPoints) {
                    accessPointService.freezeAccessPoint(ap);
                }
            }
        };
    }

    private String createActionName() {
        if (freezableAccessPoints.size() == 1) {
            return Messages.getString("FreezeSelectedAccessPointsOnMapAction.NameSingular"); //$NON-NLS-1$
        }
        return Messages.getString("FreezeSelectedAccessPointsOnMapAction.NamePlural"); //$NON-NLS-1$
    }

    private String createAccessPointNameTooltip() {
        // For two access points owned by A and B, the result is "<html>A<br>B<br></html>", one
        // owner name per line.
        StringBuffer toolTipText = new StringBuffer();
        toolTipText.append("<html>");
        for (DefaultAccessPoint ap : freezableAccessPoints) {
            toolTipText.append(ap.getOwner().getName() + "<br>");
        }
        toolTipText.append("</html>");
        return toolTipText.toString();
    }
}
