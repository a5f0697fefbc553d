/*
 * Returns the "contents" string of a bundle named by the class's package plus resourceName,
 * located through HtmlResourceBundleControl. For example, package "a.b" with "help" gives bundle
 * "a.b.help".
 */
package com.sellenia.ui.html;

import java.util.ResourceBundle;

public class HtmlResourceHelper {

    public static String getHtmlResource(String resourceName, Class<? extends Object> forClass) {
        String fullResourceName = forClass.getPackage().getName() + "." + resourceName;
        ResourceBundle resourceBundle = ResourceBundle.getBundle(fullResourceName, new HtmlResourceBundleControl());
        return resourceBundle.getString("contents");
    }
}
