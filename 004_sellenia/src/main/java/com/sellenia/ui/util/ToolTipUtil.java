/*
 * Wraps text in HTML with a 200 pixel wide body, so long tooltips wrap.
 */
package com.sellenia.ui.util;

public class ToolTipUtil {
    public static String createHtmlTooltip(String body) {
        return String.format("<html><body style=\"width: 200px\">%s</body></html>", body);
    }
}
