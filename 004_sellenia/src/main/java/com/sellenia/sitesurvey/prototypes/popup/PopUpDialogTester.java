/*
 * Runnable demo that places two labels in a frame laid out by MigLayout and registers each one
 * with a PopUpPane through a LabelEditorPopUp, so releasing the mouse on a label opens an editor
 * for its text.
 */
package com.sellenia.sitesurvey.prototypes.popup;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public
class PopUpDialogTester {


    public static
            void
            main(final String[] args) {
    
            final JFrame frame = new JFrame();
            
            frame.setLayout(new MigLayout("fillx, wrap 1", "20[]20", "20[]20[]20"));
            // The pane is created before the labels are registered, and it installs itself in the
            // frame's layered pane.
            final PopUpPane popUpPane = new PopUpPane(frame);
    
            final JLabel componentAbove = new JLabel("Above");
            frame.add(componentAbove);
            popUpPane.addPopUpComponent(new LabelEditorPopUp(componentAbove));
    
            final JLabel componentBelow = new JLabel("Below");
            frame.add(componentBelow);
            popUpPane.addPopUpComponent(new LabelEditorPopUp(componentBelow));
    
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // Packing and showing run on the event dispatch thread after every component and
            // pop-up has been registered.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    frame.pack();
                    frame.setVisible(true);
                }
                
            });
        }


}
