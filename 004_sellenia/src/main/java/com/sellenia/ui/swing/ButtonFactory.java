/*
 * Builds borderless, non-opaque, bold JButtons that use a ButtonUI supplied by the caller, handed
 * out through one shared instance. Both public methods start from the same base button and differ
 * only in margin, alignment and color.
 */
package com.sellenia.ui.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;

/**
 * Creates Buttons with different preset settings.
 */
public class ButtonFactory
{
    private static ButtonFactory INSTANCE = new ButtonFactory();

    private ButtonFactory()
    {
    }

    public static ButtonFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * Creates the upper button for the band toggle button. 
     */
    public JButton createBandButton(String text, ButtonUI ui, Color foregroundColor)
    {
        JButton result = createButton(text, ui);
        // Zero margin and right alignment push the text to the button's right edge.
        result.setMargin(new Insets(0, 0, 0, 0));
        result.setForeground(foregroundColor);
        result.setHorizontalAlignment(SwingConstants.RIGHT);
        return result;
    }

    /**
     * Method creates a button that can be used to switch a channel. 
     */
    public JButton createChannelButton(String text, ButtonUI ui)
    {
        JButton result = createButton(text, ui);
        // Leaves 2 pixels of margin, on the right side only.
        result.setMargin(new Insets(0, 0, 0, 2));
        return result;
    }

    private JButton createButton(String text, ButtonUI buttonUI)
    {
        JButton result = createButton(buttonUI);
        result.setText(text);
        result.setOpaque(false);
        result.setRolloverEnabled(true);
        result.setFont(result.getFont().deriveFont(Font.BOLD));
        result.setBorder(BorderFactory.createEmptyBorder());
        result.setIconTextGap(0);
        return result;
    }

    private JButton createButton(ButtonUI ui)
    {
        JButton result = new JButton()
            {
                // Reinstalls the current UI instead of the look and feel default, so a look and
                // feel change does not replace the supplied ButtonUI.
                public void updateUI()
                {
                    // keep the UI that is currently installed
                    setUI(this.ui);
                }
            };
        // The UI is set after construction because updateUI runs inside the JButton constructor,
        // while the ui field is still null.
        result.setUI(ui);
        return result;
    }
}
