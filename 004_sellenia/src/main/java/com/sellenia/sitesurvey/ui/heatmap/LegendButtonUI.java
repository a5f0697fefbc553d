/*
 * Paints a button whose face is the legend of the current heatmap. Each paint reads the heatmap
 * from the system's publisher and lets LegendPainter fill the full button area, passing whether
 * bins should be described. It then draws one of three borders, chosen from the state of the
 * button model.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicButtonUI;

public class LegendButtonUI extends BasicButtonUI {

    /**
     * All three borders share the black outer line; the highlighted and down variants add a raised
     * or lowered bevel inside it.
     */
    private Border defaultBorder = BorderFactory.createLineBorder(Color.BLACK);
    private Border highlightedBorder = BorderFactory.createCompoundBorder(defaultBorder, BorderFactory.createRaisedBevelBorder());
    private Border downBorder = BorderFactory.createCompoundBorder(defaultBorder, BorderFactory.createLoweredBevelBorder());
    private final HeatmapSystem heatmapSystem;

    public LegendButtonUI(HeatmapSystem heatmapSystem) {
        this.heatmapSystem = heatmapSystem;
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // Rollover must be enabled for the model's isRollover to report hovering, and paint uses
        // that to choose the highlighted border.
        LookAndFeel.installProperty(b, "rolloverEnabled", true);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        Heatmap heatmap = heatmapSystem.getHeatmapPublisher().getHeatmap();
        int width = c.getWidth();
        int height = c.getHeight();
        // The legend spans the whole component, so the border drawn afterwards sits on top of its
        // edges.
        LegendPainter.INSTANCE.paint(g2, heatmap, width, height, shouldDescribeBins());

        //draw the button border
        if (model.isPressed() || model.isSelected()) {
            paintBorder(g, c, downBorder);

        } else if (model.isRollover()) {
            paintBorder(g, c, highlightedBorder);

        } else {
            paintBorder(g, c, defaultBorder);
        }
    }

    private void paintBorder(Graphics g, JComponent c, Border border) {
        border.paintBorder(c, g, 0, 0, c.getWidth(), c.getHeight());
    }

    private boolean shouldDescribeBins() {
        HeatmapType selectedHeatmapType = heatmapSystem.getTypeSelection().getSelectedObject();
        // Bins are described only when the selected type's name equals
        // NetworkIssuesHeatmapType.NAME. Calling equals on the constant makes a null name give
        // false.
        return NetworkIssuesHeatmapType.NAME.equals(selectedHeatmapType.getName());
    }
}
