package com.sellenia.ui.swing;

import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Puts a main component and an alternative component into one panel so that either of them
 * can be shown and all this can be added to GUI using one call.
 */
public class AlternativeComponentView
{
    public enum VisibleComponent
    {
        MAIN,
        ALTERNATIVE
    }

    /**
     * Zero gaps, so each card fills the whole panel.
     */
    private CardLayout cardLayout = new CardLayout(0, 0);
    private JPanel panel = new JPanel(cardLayout);

    public AlternativeComponentView(JComponent mainComponent, JComponent alternativeComponent)
    {
        // Cards are keyed by the enum constant names that show() looks up. CardLayout shows the
        // first card added, so the main component is visible until told otherwise.
        panel.add(mainComponent, VisibleComponent.MAIN.name());
        panel.add(alternativeComponent, VisibleComponent.ALTERNATIVE.name());
    }


    public JComponent getComponent()
    {
        return panel;
    }

    /**
     * Updates the state of this component view to set the main component visible. 
     *
     * @param mainActive if true then main component is visible otherwise alternative one is shown visible.
     */
    public void setMainComponentActive(boolean mainActive)
    {
        show(visibleComponent(mainActive));
    }

    private VisibleComponent visibleComponent(boolean mainActive)
    {
        if(mainActive) {
            return VisibleComponent.MAIN;
        } else {
            return VisibleComponent.ALTERNATIVE;
        }
    }

    private void show(final VisibleComponent visibleComponent)
    {
        // Switching cards keeps both components in the panel; only the visible one changes.
        cardLayout.show(getComponent(), visibleComponent.name());
    }
}
