/*
 * Draws a small bar chart of the latest measurements, one 3-pixel column per ratio.
 * Signal-strength bars are painted first and noise bars are painted over them from the same left
 * edge. Once NoSignalsDisplay reports that no signal has arrived within its timeout, a blinking
 * no-signal sign is drawn instead. setModel is the entry point for new data: a model with any
 * signal strength resets that timeout, and every call repaints. The mouse listener only swaps
 * borders to give button-like press and hover feedback; click handling is attached by whoever owns
 * the view.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.color.Palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

public class MiniMeasurementsView extends JComponent {

    private static final long serialVersionUID = 1L;

    private MeasurementsPresentationModel model;

    /**
     * Owns the timers that decide whether bars or the no-signal sign are painted; the constructor
     * creates it with a 10000 ms timeout.
     */
    private NoSignalsDisplay noSignalsDisplay;


    public MiniMeasurementsView() {
        setBorder(BorderFactory.createEtchedBorder());
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setBorder(BorderFactory.createEtchedBorder());
            }

        });
        setToolTipText(Messages.getString("MiniMeasurementsView.toolTip")); //$NON-NLS-1$
        setRequestFocusEnabled(true);
        setFocusable(true);
        setPreferredSize(new Dimension(60,24));
        setMaximumSize(new Dimension(60,100));
        noSignalsDisplay = new NoSignalsDisplay(this, 10000);
    }

    /**
     * Sets the presentation model to display.
     */
    public void setModel(MeasurementsPresentationModel model) {
        this.model = model;
        // Only a model with at least one signal strength counts as a received signal. An empty
        // model is still stored and repainted, so the old bars vanish while the timeout keeps
        // running.
        if (model.signalStrengthAsRatioIterator().hasNext()) {
            noSignalsDisplay.signalReceived();
        }
        repaint();
    }

    @Override
    public String getToolTipText(MouseEvent ev) {
        // Before any model is set, or when the model has no signals, the hover text is the
        // no-signals message; otherwise it is the same text set in the constructor.
        if (model == null || !model.signalStrengthAsRatioIterator().hasNext()) {
            return Messages.getString("MiniMeasurementsView.toolTipNoSignals"); //$NON-NLS-1$
        }
        return Messages.getString("MiniMeasurementsView.toolTip"); //$NON-NLS-1$
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setBackground(Color.WHITE);
        // The area is cleared on every paint, so the early return below and an empty model both
        // leave a plain white box.
        g2.clearRect(0, 0, getWidth(), getHeight());

        if (noSignalsDisplay.signalsHeardWithinTimeout()) {

            // The heard state starts true, so until the first setModel only the white background
            // is drawn.
            if (model == null) {
                return;
            }

            paintSignalStrengths(g2);
            paintNoises(g2);
        } else {
            noSignalsDisplay.paintNoSignalSign(g2);
        }
    }

    private void paintSignalStrengths(Graphics2D g2) {
        paintRatios(g2,
                    Palette.SIGNAL_STRENGTH_COLOR,
                    model.signalStrengthAsRatioIterator());
    }

    private void paintNoises(Graphics2D g2) {
        paintRatios(g2,
                    Palette.NOISE_COLOR,
                    model.noiseAsRatioIterator());
    }

    private void paintRatios(Graphics2D g2,
                             Color color,
                             Iterator<Double> ratioIterator) {
        int column = 0;
        g2.setColor(color);
        int columnWidth = 3;
        // Each ratio scales against the full component height, and the bar bottom sits 2 pixels
        // above the bottom edge. With height 24 and ratio 0.5, barHeight is 12 and the top is
        // round(24 - 12 - 2) = 10. The fourth value (column 3) starts at x = 2 + 3*3 = 11.
        for (Double ratio : Elements.of(ratioIterator)) {
            double barHeight = ratio.doubleValue() * getHeight();
            int barTopY = (int) Math.round(getHeight() - barHeight - 2);
            g2.fill3DRect(2 + column * columnWidth,
                          barTopY,
                          columnWidth,
                          (int) Math.round(barHeight),
                          true);
            column++;
        }
    }

}
