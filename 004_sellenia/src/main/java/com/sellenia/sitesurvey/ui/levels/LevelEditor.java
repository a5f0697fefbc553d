/*
 * A thin holder that places a JLevels component behind a constructor and a setter. Its main method
 * shows the editor in a 500 by 200 frame.
 */
package com.sellenia.sitesurvey.ui.levels;

import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class LevelEditor {
    private JLevels levelsComponent = new JLevels();
    
    public LevelEditor(Levels initialLevels) {
        setLevels(initialLevels);
    }
    
    public void setLevels(Levels initialLevels) {
        levelsComponent.setLevels(initialLevels);
    }

    public JComponent getComponent() {
        return levelsComponent;
    }

    
    public static void main(String[] args) {
        // Demo input: constant-spacing limits built from -80.0, -20.0 and 5.0, with the
        // blue-green-red colour range and the decibel unit format.
        Levels initialLevels = new Levels(new ConstantSpacingLimits(-80.0, -20.0, 5.0),
                ColorRange.BLUE_GREEN_RED, DefaultUnitFormat.DECIBEL);
        JFrame frame = new JFrame("Editor");
        // Closing the frame ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new LevelEditor(initialLevels).getComponent());
        frame.setSize(500,200);
        frame.setVisible(true);
    }

}
