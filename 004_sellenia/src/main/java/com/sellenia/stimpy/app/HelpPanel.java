/*
 * Builds a read-only, scrollable view of the bundled help.html rendered as HTML, with a preferred
 * width that tracks a parent component. Callers take the scroll pane from getComponent, and main
 * shows it in a frame beside an 800x600 layered pane.
 */
package com.sellenia.stimpy.app;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

public class HelpPanel {
    private final JComponent component;

    public HelpPanel(final JComponent parent) {
        final JEditorPane editorPane = new JEditorPane("text/html", Resource.getAsString("help.html")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                final Dimension size = super.getPreferredSize();
                final Dimension parentSize = parent.getSize();
                // The preferred width is 35% of the parent's current width, and the height stays
                // the content's own; for example, an 800-pixel parent gives 280. A parent that has
                // not been sized yet gives zero width.
                size.setSize(parentSize.getWidth() * 0.35, size.getHeight());
                return size;
            }
        };
        editorPane.setEditable(false);

        component = new JScrollPane(editorPane);
    }

    public JComponent getComponent() {
        return component;
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        final JLayeredPane pane = new JLayeredPane();
        pane.setSize(800, 600);
        frame.getContentPane().add(new HelpPanel(pane).getComponent());

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
