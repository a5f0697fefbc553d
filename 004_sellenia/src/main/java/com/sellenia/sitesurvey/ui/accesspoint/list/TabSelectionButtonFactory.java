/*
 * Makes toggle buttons drawn as a tab with rounded left corners and a square right edge, coloured
 * by pressed, selected and rollover state. The custom UI is installed once, and updateUI is
 * overridden so that a look-and-feel update does not replace it.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.color.Palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class TabSelectionButtonFactory {

    /**
     * Defaults to a 16 by 32 tab with an 8-pixel corner radius.
     */
    public AbstractButton createSelectButton() {
        return createSelectButton(16, 32, 8);
    }

    public AbstractButton createSelectButton(final int width, final int height, final int cornerRadius) {
        final JToggleButton selectButton = new JToggleButton() {
            @Override
            public void updateUI() {
                // Does nothing
            }
        };
        selectButton.setUI(new BasicButtonUI() {
            @Override
            public void paint(Graphics g, JComponent c) {
                // Both left corners are quadratic curves of cornerRadius, and the right side runs
                // straight along the component's edges.
                GeneralPath path = new GeneralPath();
                path.moveTo(cornerRadius, 0);
                path.quadTo(0, 0, 0, cornerRadius);
                path.lineTo(0, c.getHeight() - cornerRadius);
                path.quadTo(0, c.getHeight(), cornerRadius, c.getHeight());
                path.lineTo(c.getWidth(), c.getHeight());
                path.lineTo(c.getWidth(), 0);
                path.closePath();
                
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                
                // The whole rectangle is first filled with the parent's background scaled by 0.9,
                // so the area outside the rounded corners shows that shade.
                g2.setColor(Palette.multiply(c.getParent().getBackground(), 0.9f));
                g2.fillRect(0, 0, c.getWidth(), c.getHeight());
                
                AbstractButton button = (AbstractButton) c;
                Color defaultColor = Palette.multiply(c.getBackground(), 1.1f);
                // Pressed or selected gives dark orange; otherwise rollover gives light orange,
                // and the idle colour is the button's own background scaled by 1.1.
                if (button.getModel().isPressed() || button.getModel().isSelected()) {
                    g2.setPaint(Palette.DARK_ORANGE);
                    g2.fill(path);
                } else {
                    Color color = defaultColor;
                    if (button.getModel().isRollover()) {
                        color = Palette.LIGHT_ORANGE;
                    }
                    
                    g2.setPaint(color);
                    g2.fill(path);
                }
            }

            // The preferred size is always the fixed width and height given to the factory,
            // whatever the button's content.
            @Override
            public Dimension getPreferredSize(JComponent c) {
                return new Dimension(width, height);
            }

        });
        
        selectButton.setBorder(BorderFactory.createEmptyBorder());
        selectButton.setRolloverEnabled(true);
        
        return selectButton;
    }

}
