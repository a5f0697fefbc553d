/*
 * Wraps one composite access point for drag and drop within the same JVM. It offers a single data
 * flavor, built from the JVM-local object MIME type plus the CompositeAccessPoint class name.
 * getTransferData returns the access point itself only for that flavor and throws
 * UnsupportedFlavorException for any other.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class AccessPointTransferable implements Transferable {

	private static String mimeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=" + CompositeAccessPoint.class.getName(); 
   
	private final CompositeAccessPoint accessPoint;

    public AccessPointTransferable(CompositeAccessPoint accessPoint) {
		this.accessPoint = accessPoint;
	}

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if(isDataFlavorSupported(flavor)) {
            return accessPoint;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{ getAccessPointTransferDataFlavor() };
    }

    /**
     * Builds a new DataFlavor on every call, so isDataFlavorSupported relies on DataFlavor
     * equality rather than identity. A ClassNotFoundException for the class name is rethrown
     * unchecked as IllegalStateException.
     */
    public static DataFlavor getAccessPointTransferDataFlavor() {
        DataFlavor df = null;
        try {
            df = new DataFlavor(mimeType);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return df;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getAccessPointTransferDataFlavor().equals(flavor);
    }
}
