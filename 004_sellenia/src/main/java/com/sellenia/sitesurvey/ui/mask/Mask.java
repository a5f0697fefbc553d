/*
 * Holds an AWT area that is cut out of shapes and notifies listeners whenever that area is
 * replaced. The stored area starts empty, so until setMask is called, createMaskedArea returns the
 * path's area with nothing removed.
 */
package com.sellenia.sitesurvey.ui.mask;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.geometry.transform.Transform;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class Mask {

    private Area mask = new Area();
    private final UpdateSupport updateSupport = new UpdateSupport();

    public Mask() {
    }
    
    public void setMask(Area mask) {
        this.mask = mask;
        updateSupport.stateUpdated();
    }
    
    public Area getMask() {
        return mask;
    }

    public Area createMaskedArea(GeneralPath path, Transform transform) {
        Area area = new Area(path);
        // The mask is in the transform's source coordinates and the path is in its target
        // coordinates, so the mask is mapped first and then subtracted.
        area.subtract(transformedMask(transform));
        
        return area;
    }
    
    private Area transformedMask(Transform transform) {
        // Copies the mask before transforming so the stored mask keeps its original coordinates
        // across calls.
        Area maskArea = new Area(mask);
        maskArea.transform(transform.toAffineTransform());
        return maskArea;
    }
    
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }
    
    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }
}
