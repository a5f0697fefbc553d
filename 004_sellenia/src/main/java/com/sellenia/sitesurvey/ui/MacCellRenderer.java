/*
 * A table cell renderer that paints its text right-aligned against the right inset. When the text
 * is too wide for the cell, it drops leading characters and prefixes "..." so the end of the text
 * stays visible.
 */
package com.sellenia.sitesurvey.ui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.DefaultTableCellRenderer;

public class MacCellRenderer extends DefaultTableCellRenderer{
    private static final String DOTS = "...";
    Insets insets = new Insets(0, 0, 0, 0);

    @Override
    public void paintComponent(Graphics g){
        // With null text nothing is painted at all, not even the background.
        if(getText() == null){
            return;
        }

        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        
        String clippedText = truncateText(getText(), g);
        getInsets(insets);
        // For a 100-pixel cell with right inset 2 and 40-pixel text, drawing starts at x=58. The
        // baseline is placed at the font ascent, which ignores the top inset.
        int textX = getWidth()-(g.getFontMetrics().stringWidth(clippedText) + insets.right);
        
        int textY = g.getFontMetrics().getAscent();
        g.setColor(getForeground());
        g.drawString(clippedText, textX, textY);
    }
    
    private String truncateText(String text, Graphics g) {
        getInsets(insets);
        int labelWidth = getWidth()-(insets.left + insets.right);
        int textWidth = g.getFontMetrics().stringWidth(text);
        if (textWidth > labelWidth) {
            int dotsPrefixWidth = g.getFontMetrics().stringWidth(DOTS);
            int maxTruncatedWidth = labelWidth - dotsPrefixWidth;
            
            int i = 0, truncatedWidht = 0;
            // Measures ever-longer suffixes from the end and stops at the first one wider than the
            // room left after the dots. At that point i is the character that overflowed, so
            // substring(i+1) is the longest suffix that fits.
            for(i = text.length()-1; (i >= 0) && (truncatedWidht <= maxTruncatedWidth); --i){
                truncatedWidht = g.getFontMetrics().stringWidth(text.substring(i));               
                if(truncatedWidht > maxTruncatedWidth){
                    break;
                }                
            }

            // If not even the last character fits, i stays at length-1 and only "..." is returned.
            return DOTS + text.substring(i+1);
        }

        return text;
    } 
}
