package com.sellenia.ui.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads a resource bundle from an HTML file instead of a properties file: the bundle
 * "a.b.help" for locale fi is the file /a/b/help_fi.html (falling back to /a/b/help.html as usual),
 * read as UTF-8. The whole file is the value of the single key "contents".
 */
public class HtmlResourceBundleControl extends ResourceBundle.Control {

    public static final String FORMAT = "html"; //$NON-NLS-1$
    public static final String CONTENTS_KEY = "contents"; //$NON-NLS-1$

    @Override
    public List<String> getFormats(String baseName) {
        return Collections.singletonList(FORMAT);
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        if (!FORMAT.equals(format)) {
            return null;
        }
        String resourceName = toResourceName(toBundleName(baseName, locale), FORMAT);
        URL url = loader.getResource(resourceName);
        if (url == null) {
            return null;
        }
        URLConnection connection = url.openConnection();
        if (reload) {
            connection.setUseCaches(false);
        }
        InputStream in = connection.getInputStream();
        try {
            return new HtmlResourceBundle(readText(in));
        } finally {
            in.close();
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static class HtmlResourceBundle extends ResourceBundle {

        private final String contents;

        HtmlResourceBundle(String contents) {
            this.contents = contents;
        }

        @Override
        protected Object handleGetObject(String key) {
            return CONTENTS_KEY.equals(key) ? contents : null;
        }

        @Override
        public Enumeration<String> getKeys() {
            return Collections.enumeration(Collections.singletonList(CONTENTS_KEY));
        }
    }
}
