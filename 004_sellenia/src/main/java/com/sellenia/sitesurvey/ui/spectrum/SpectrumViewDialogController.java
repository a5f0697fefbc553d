/*
 * Hosts the spectrum view and the interferer view as two tabs in one dialog, with a Close button
 * along the bottom. The Close button and the window's close control both call hide(), which only
 * makes the dialog invisible, so the same dialog can be shown again through show(). The
 * constructor builds all content, packs it, and then limits the minimum size.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.ui.panel.PanelFactory;
import com.sellenia.ui.util.CloseAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class SpectrumViewDialogController {

    private JDialog dialog;
    
    public SpectrumViewDialogController(Component parent, JComponent spectrumViewComponent, 
            JComponent interfererViewComponent) {
        dialog = WindowUtilities.createDialog(parent, Messages.getString("SpectrumView.title"), false); //$NON-NLS-1$
        // The tabbed pane is added without a constraint, and the button bar is placed in the south
        // region.
        dialog.add(createTabbedPane(spectrumViewComponent, interfererViewComponent));
        dialog.add(createButtonBar(), BorderLayout.SOUTH);
        dialog.pack();
        // This runs after pack, once all content has been added and laid out.
        WindowUtilities.restrictMinimumSizeToPreferredSize(dialog);
        // Closing the window runs the same hide() as the Close button.
        dialog.addWindowListener(createWindowClosingAdapter());
    }


    private JTabbedPane createTabbedPane(JComponent spectrumViewComponent, 
            JComponent interfererViewComponent) {
        JTabbedPane tabbedPane = new JTabbedPane();           
        String spectrumUsage = Messages.getString("SpectrumViewDialogController.SpectrumUsageTabTitle"); //$NON-NLS-1$
        // The tab title is also used as the tooltip. The spectrum tab goes at index 0 and the
        // interferers tab at index 1.
        tabbedPane.insertTab(spectrumUsage, null, spectrumViewComponent, spectrumUsage, 0); 
        String interferers = Messages.getString("SpectrumViewDialogController.InterferersTabTitle"); //$NON-NLS-1$
        tabbedPane.insertTab(interferers, null, interfererViewComponent, interferers, 1);
        return tabbedPane;
    }


    private Component createButtonBar() {
        JButton button = new JButton(new CloseAction(new ActionListener() {
           
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hides the dialog instead of removing it, so show() can reopen it.
                hide();
            }
            
        }));
        return PanelFactory.surroundWithBorder(ButtonBarFactory.buildCloseBar(button), PanelFactory.createDialoxBoxMargins());       
    }

    public void hide() {
        dialog.setVisible(false);
    }

    public void show() {
        // The window is positioned on every show, before it becomes visible.
        WindowUtilities.positionWindow(dialog);
        dialog.setVisible(true);
    }

    private WindowAdapter createWindowClosingAdapter() {
        return new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                hide();
            }

        };
    }
}
