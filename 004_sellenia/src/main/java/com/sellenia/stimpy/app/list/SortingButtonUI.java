/*
 * Gives the sort toggle buttons their look. A rounded light-gray background shows on rollover and
 * a gray one when selected. The standard BasicButtonUI painting of text and icon is then drawn on
 * top.
 */
package com.sellenia.stimpy.app.list;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class SortingButtonUI extends BasicButtonUI {

    private final JToggleButton button;

    public SortingButtonUI(JToggleButton button) {
        this.button = button;
    }

    @Override
    protected void installDefaults( AbstractButton b ) {
        b.setOpaque( true );
        b.setMargin( new Insets( 0, 0, 0, 0 ) );
    }

    @Override
    public void paint( Graphics g, JComponent c ) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // State is read from the button given to the constructor, not from c, so each UI instance
        // belongs to one button.
        if ( button.getModel().isRollover() ) {
          g2.setColor( Color.LIGHT_GRAY );
          g2.fillRoundRect( 0, 0, c.getWidth(), c.getHeight(), 10, 10 );
        }

        // The selected fill is drawn after the rollover fill and covers it, so a selected button
        // stays gray under the mouse.
        if ( button.isSelected() ) {
            g2.setColor( Color.GRAY );
            g2.fillRoundRect( 0, 0, c.getWidth(), c.getHeight(), 10, 10 );

        }

        super.paint( g, c );
    }

}
