/*
 * Wraps a read-only HTML JEditorPane whose activated hyperlinks open in the desktop's default
 * browser. If opening fails, an error dialog naming the URL is shown. The two factories differ
 * only in look: an etched border, or a transparent background.
 */
package com.sellenia.ui.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HtmlViewerController {
    private JEditorPane editorPane = new JEditorPane();

    /**
     * Editor pane with an etched border around it.
     */
    public static HtmlViewerController create() {
        final HtmlViewerController controller = new HtmlViewerController();
        controller.editorPane.setBorder(BorderFactory.createEtchedBorder());
        return controller;
    }

    /**
     * setOpaque(false) lets the parent's background show through, for HTML set into an existing
     * panel.
     */
    public static HtmlViewerController createWithTransparentBackground() {
        final HtmlViewerController controller = new HtmlViewerController();
        controller.editorPane.setOpaque(false);
        return controller;
    }

    /**
     * Private, so instances come only from the factories, each of which builds the shared editor
     * setup here first.
     */
    private HtmlViewerController() {
        this.editorPane.setEditable(false);
        this.editorPane.setContentType("text/html"); //$NON-NLS-1$
        this.editorPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(final HyperlinkEvent e) {
                // Hover enter and exit events are ignored; only a click opens the link.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        Desktop.getDesktop().browse(e.getURL().toURI());
                    } catch (final IOException e1) {
                        showErrorDialog(e);
                    } catch (final URISyntaxException e1) {
                        showErrorDialog(e);
                    }
                }
            }

            private void showErrorDialog(final HyperlinkEvent e) {
                final String message = Messages.getString("HtmlViewerController.OpenLinkErrorMessage"); //$NON-NLS-1$
                // The bundle message is both the dialog title and the start of the body, with the
                // URL added after a space.
                JOptionPane.showMessageDialog(null, message + " " + e.getURL().toString(), message, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
        });
    }

    public void setHtmlText(final String text) {
        this.editorPane.setText(text);
    }

    public JComponent getComponent() {
        return this.editorPane;
    }

    /**
     * Builds a mailto anchor with the address both in the href and as the visible text, inserted
     * as given with no HTML escaping.
     */
    public static String createMailLink(final String emailAddress) {
        return "<a href=\"mailto:" + emailAddress + "\">" + emailAddress + "</a>";
    }
}
