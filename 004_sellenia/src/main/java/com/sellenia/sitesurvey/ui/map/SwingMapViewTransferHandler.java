/*
 * Lets access points be dropped onto the map view to place them. canImport accepts a drop only
 * when the data offers the access point flavor and the drop point maps to a known map position.
 * importData converts the drop point to a Position, reads the dragged object and, if it is a
 * CompositeAccessPoint, sets its position through the command executor as one atomic command.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.ui.accesspoint.list.AccessPointTransferable;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class SwingMapViewTransferHandler extends TransferHandler {

    private static final DataFlavor AP_DATA_FLAVOR = AccessPointTransferable.getAccessPointTransferDataFlavor();
    private final AccessPointLocationAssociation accessPointLocationAssociation;
    private final CommandExecutor commandExecutor;

    public SwingMapViewTransferHandler(AccessPointLocationAssociation accessPointLocationAssociation,
            CommandExecutor commandExecutor) {
        this.accessPointLocationAssociation = accessPointLocationAssociation;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // The map view offers both move and copy when acting as a drag source.
        return MOVE | COPY;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        // Read before the data so the Runnable below can capture it as a final local.
        final Position candidate = convertPositionFromDropLocation(support);
        try {
            final Object transferData = getTransferDataFrom(support);
            // Any other object under this flavor is refused and nothing changes.
            if (!(transferData instanceof CompositeAccessPoint)) {
                return false;
            }
            // The position change goes through the command executor as an AtomicOperationCommand
            // rather than being applied directly.
            commandExecutor.execute(new AtomicOperationCommand(new Runnable() {
                @Override
                public void run() {
                    ((CompositeAccessPoint)transferData).setPosition(candidate);
                }
            }));
        }
        catch (UnsupportedFlavorException ignored) {
            // A transfer that cannot supply the flavor, or fails while reading, just rejects the
            // drop.
            return false;
        }
        catch (IOException ignored) {
            return false;
        }
        catch (CommandException e) {
            // A command failure here counts as a program error, so it surfaces as an unchecked
            // ProgrammingError instead of a false return.
            throw new ProgrammingError();
        }
        return true;
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        return support.isDataFlavorSupported(AP_DATA_FLAVOR) && isOnMap(support.getDropLocation().getDropPoint());
    }

    private boolean isOnMap(Point dropPoint) {
        Position dropPosition = accessPointLocationAssociation.getPosition(dropPoint);
        // An unknown position means the point is not on the map, so canImport refuses the drop.
        return !dropPosition.isUnknown();
    }

    private Position convertPositionFromDropLocation(TransferHandler.TransferSupport support) {
        Point point = support.getDropLocation().getDropPoint();
        return accessPointLocationAssociation.getPosition(point);
    }

    private Object getTransferDataFrom(TransferHandler.TransferSupport support) throws UnsupportedFlavorException, IOException {
        Transferable t = support.getTransferable();
        return t.getTransferData(AP_DATA_FLAVOR);
    }
}
