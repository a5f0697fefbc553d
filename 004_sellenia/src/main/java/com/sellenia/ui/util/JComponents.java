package com.sellenia.ui.util;

import javax.swing.JComponent;

/**
 * A class that creates useful components like an HTML viewer.
 *
 */
public class JComponents {

    /**
     * Returns a bordered, read-only HTML pane whose links open in the system browser.
     */
    public static JComponent createHtmlViewer(final String text) {
        final HtmlViewerController controller = HtmlViewerController.create();
        controller.setHtmlText(text);
        return controller.getComponent();
    }
}
