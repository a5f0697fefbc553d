/*
 * Supplies drag data for one composite access point: the component using this handler offers move
 * and copy, refuses every drop onto itself, and wraps the fixed access point in a new
 * AccessPointTransferable each time a transfer starts.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class AccessPointBoxTransferHandler extends TransferHandler {

	private CompositeAccessPoint accessPoint;
    private AccessPointTransferable accessPointTransferable;

	public AccessPointBoxTransferHandler(CompositeAccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }
	
    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE | TransferHandler.COPY;
    }
    
    @Override
    public boolean canImport(TransferSupport support) {
        return false;
    }
	
	@Override
    protected Transferable createTransferable(JComponent c) {
        // A new transferable is built for each drag, and the field keeps only the latest one.
        accessPointTransferable = new AccessPointTransferable(accessPoint);
        return accessPointTransferable;
    }
}
