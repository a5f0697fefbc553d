/*
 * Draws the SSID labels of one access point's security entries as a vertical stack of text lines
 * and measures the box they need. paintNetworks and getSize walk the same list with the same font
 * metrics, so the measured size matches what is painted.
 */
package com.sellenia.stimpy.app.list;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

public class NetworkPainter {

    private final Font font;
    private final FontRenderContext frc;
    private final AccessPointData apData;

    public NetworkPainter(Font font,
                          FontRenderContext frc,
                          AccessPointData apData) {
        this.font = font;
        this.frc = frc;
        this.apData = apData;
    }

    private float heightFor(String string) {
        return font.getLineMetrics(string, frc).getHeight();
    }

    private float widthFor(String string) {
        return (float) font.getStringBounds(string, frc).getWidth();
    }

    void paintNetworks(Graphics2D g2, float x, float y) {
        float currentY = y;
        for (SecurityData each : AccessPointData.listSecurityData(apData.getAp())) {
            String ssid = each.getSsidString();
            // drawString places text on its baseline, so y is advanced before drawing. The first
            // line sits at y plus its line height, and each later line one line height lower.
            currentY += heightFor(ssid);
            // Entries whose network is not known are drawn in gray.
            drawSsid(g2, x, currentY, ssid, !each.getNetwork().isKnown());
        }
    }

    private void drawSsid(Graphics2D g2,
                          float x,
                          float y,
                          String ssid,
                          boolean hidden) {
        // The caller's color is restored so later painting is not left gray.
        Color oldColor = g2.getColor();
        if (hidden) {
            g2.setColor(Color.GRAY);
        }
        g2.drawString(ssid, x, y);
        g2.setColor(oldColor);
    }
    
    public Dimension getSize() {
        float currentY = 0f;
        float currentX = 0f;
        for (SecurityData each : AccessPointData.listSecurityData(apData.getAp())) {
            String ssid = each.getSsidString();
            currentY += heightFor(ssid);
            currentX = Math.max(currentX, widthFor(ssid));
        }
        // Fractions are cut off, so a widest label of 57.8 by a total height of 30.4 becomes 57 by
        // 30. An access point with no entries gives 0 by 0.
        return new Dimension((int) currentX, (int) currentY);
    }

}
