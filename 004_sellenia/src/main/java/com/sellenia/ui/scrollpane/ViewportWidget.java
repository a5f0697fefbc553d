package com.sellenia.ui.scrollpane;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Widget that can be attached to a view port. It is added as {@link JLayeredPane#PALETTE_LAYER} to the
 * {@link JLayeredPane}. Given dx and dy describe the layout of this widget aligned to the viewport, e.g. the
 * values dx = 3 and dy = 4 describe that the widget wrapper would be drawn at (viewport.x + 3, viewport.y + 4)
 * while dx = -3 and dy = -4 would create a layout that positions the south east corner of the widget
 * at (viewport.x + viewport.width - 3, viewport.y + viewport.height - 4).
 */
public class ViewportWidget
{
    private final int dx;
    private final int dy;
    private final JComponent wrapper;

    public ViewportWidget(JComponent component, int dx, int dy)
    {
        this.dx = dx;
        this.dy = dy;
        wrapper = createWrapper();
        wrapper.add(component);
    }

    private JPanel createWrapper()
    {
        return new JPanel(new BorderLayout())
        {
            {
                setOpaque(false);
            }

            @Override
            public void validate()
            {
                // The wrapper sits in a layered pane, which has no layout manager, so nothing else
                // sizes it. It takes its preferred size here before laying out its child.
                setSize(super.getPreferredSize());
                super.validate();
            }

            @Override
            public boolean isValidateRoot()
            {
                // Revalidation from the wrapped component stops at the wrapper, so only the
                // wrapper re-sizes itself.
                return true;
            }
        };
    }

    public void layoutWidget(JLayeredPane layeredPane, final Rectangle rectangle)
    {
        // The wrapper is added only once; later calls just move it. With a null pane and no parent
        // yet, only the location is set.
        if(wrapper.getParent() == null && layeredPane != null) {
            layeredPane.add(wrapper, JLayeredPane.PALETTE_LAYER);
        }

        Rectangle componentRectangle = new Rectangle();
        componentRectangle.setSize(wrapper.getPreferredSize());

        if(dx >= 0) {
            componentRectangle.x = rectangle.x + dx;
        } else {
            // A negative dx anchors the right edge. Example: x 0, width 200, dx -3 and a 50 wide
            // widget give x = 147.
            componentRectangle.x = rectangle.x + rectangle.width + dx - componentRectangle.width;
        }
        if(dy >= 0) {
            componentRectangle.y = rectangle.y + dy;
        } else {
            componentRectangle.y = rectangle.y + rectangle.height + dy - componentRectangle.height;
        }

        wrapper.setLocation(componentRectangle.getLocation());
    }
}
