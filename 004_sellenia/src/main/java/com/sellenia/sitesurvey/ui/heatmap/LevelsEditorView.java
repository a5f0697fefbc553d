/*
 * Describes the levels editor form. It carries the constant-spacing limit values (min, max,
 * spacing and whether each end is open), a colour range chosen from given options, and a unit
 * format for display. Registered update listeners are told about user edits, and getComponent
 * supplies the Swing component to place. LevelsEditorController both reads and writes it.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;

import java.util.List;

import javax.swing.JComponent;

public interface LevelsEditorView {

    double getMin();

    void setMin(double min);

    double getMax();

    void setMax(double max);

    public double getSpacing();

    public void setSpacing(double spacing);

    boolean isMinOpen();

    void setMinOpen(boolean minOpen);

    boolean isMaxOpen();

    void setMaxOpen(boolean maxOpen);

    JComponent getComponent();

    void addUpdateListener(UpdateListener updateListener);

    void removeUpdateListener(UpdateListener updateListener);

    void setEnabled(boolean enable);

    void setUnitFormat(UnitFormat unitFormat);

    void setColorRange(ColorRange range);

    ColorRange getColorRange();

    void setColorRangeOptions(List<ColorRange> colorRanges);
}
