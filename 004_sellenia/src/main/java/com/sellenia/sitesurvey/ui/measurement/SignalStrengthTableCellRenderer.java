/*
 * Draws a SignalStrength cell as overlapping horizontal bars. The value is captured when the table
 * configures the renderer. paintComponent then fills the background and draws bars for signal,
 * normalized signal and noise, each only when that Power is known. A bar's length is the power's
 * ratio between -100 and -20 times the cell width.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.survey.physics.Power;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class SignalStrengthTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private SignalStrength value;
    private double minPower = -100;
    private double maxPower = -20;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof SignalStrength) {
            this.value = (SignalStrength) value;
        } else {
            this.value = null;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Values that are not SignalStrength, including null, leave only the background.
        if (value == null) {
            return;
        }
        if (value.getSignal().isKnown()) {
            g2.setColor(Palette.SIGNAL_STRENGTH_COLOR);
            g2.fill3DRect(0, 1, signalWidth(), getHeight(), true);
        }
        if (value.getNormalizedSignalStrength().isKnown()) {
            g2.setColor(Palette.NORMALIZED_SIGNAL_STRENGTH_COLOR);
            g2.fill3DRect(0, getHeight() / 2 + 2, powerWidth(value.getNormalizedSignalStrength()), getHeight() / 2, true);
        }
        if (value.getNoise().isKnown()) {
            g2.setColor(Palette.NOISE_COLOR);
            // Later bars cover earlier ones. For a 16-pixel-tall cell the signal bar starts at y 1
            // with height 16, the normalized bar at y 10 with height 8, and the noise bar at y 5
            // with height 10 (16/3 = 5, times 2).
            g2.fill3DRect(0, getHeight() / 3, noiseWidth(), getHeight() / 3 * 2, true);
        }
    }

    private int noiseWidth() {
        return powerWidth(value.getNoise());
    }

    private int signalWidth() {
        return powerWidth(value.getSignal());
    }

    private int powerWidth(Power power) {
        // Example: a ratio of 0.5 in a 120-pixel cell gives a 60-pixel bar.
        return (int) Math.round(power.toRatio(minPower, maxPower) * getWidth());
    }

}
