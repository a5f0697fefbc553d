/*
 * Shows a toggle for automatic refresh and a button for manual refresh, both using the same
 * refresh icon. The listeners only change button state and perform no refresh. Clicking manual
 * deselects automatic and disables manual. Clicking the toggle enables manual again. Both start in
 * their default state: toggle unselected and manual enabled.
 */
package com.sellenia.survey.application.ui.analysis;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class RefreshView
{
    private JComponent component;

    public RefreshView()
    {
        final JPanel panel = new JPanel(new FlowLayout());
        
        final Icon icon = IconManager.getIcon("refresh_16x16-0.png");
        final JToggleButton automaticRefreshButton = new JToggleButton(icon);
        // Both buttons get 4 px margins on every side around the icon.
        automaticRefreshButton.setMargin(new Insets(4,4,4,4));

        
        final JButton manualRefreshButton = new JButton(icon);
        manualRefreshButton.setMargin(new Insets(4,4,4,4));
        manualRefreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Selecting through the model fires no ActionEvent, so the toggle's listener does
                // not run and manual stays disabled.
                automaticRefreshButton.getModel().setSelected(false);
                manualRefreshButton.setEnabled(false);
            }
        });
        
        automaticRefreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Runs on every toggle click, whether it selects or deselects the toggle.
                manualRefreshButton.setEnabled(true);
            }
        });
        
        panel.add(automaticRefreshButton);
        panel.add(manualRefreshButton);
        component = panel;
    }
    
    public JComponent getComponent()
    {
        return component;
    }
    
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            throw new ProgrammingError(e);
        }
        
        // Shows the panel in a frame after setting the system look and feel.
        WindowUtilities.showInFrame(new RefreshView().getComponent());
    }
}
