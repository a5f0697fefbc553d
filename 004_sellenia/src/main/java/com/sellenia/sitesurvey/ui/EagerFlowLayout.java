/*
 * A FlowLayout whose preferred and minimum sizes come from the area its children already occupy,
 * not from the flow computation. It falls back to FlowLayout's own calculation when that area is
 * empty.
 */
package com.sellenia.sitesurvey.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

public class EagerFlowLayout extends FlowLayout {
    private static final long serialVersionUID = 1L;

    public EagerFlowLayout() {
        super();
    }

    public EagerFlowLayout(int align) {
        super(align);
    }

    public EagerFlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        
        // The rectangle starts as zero-sized at (0,0), and each add forms a union. A child at
        // (5,5) sized 100x20 therefore gives a 105x25 result, which always includes the origin.
        Rectangle bounds = new Rectangle();
        
        for (int index = 0; index < target.getComponentCount(); index++) {
            final Component c = target.getComponent(index);
            bounds.add(c.getBounds());
        }
        
        // Empty here means zero width or height, as with no children or children not yet laid out.
        if (bounds.isEmpty()) {
            return super.preferredLayoutSize(target);
        }
        
        return bounds.getSize();
    }

    /**
     * Minimum equals preferred, so the container is never sized below the space its children
     * currently cover.
     */
    @Override
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }
}
