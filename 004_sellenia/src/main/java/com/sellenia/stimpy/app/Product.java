/*
 * Holds product-wide data behind a single shared instance. The name and icon resource paths come
 * from the "product" resource bundle, loaded once when the class initializes. A per-user
 * Preferences node named after the product stores a first-start marker. isFirstStart reads that
 * marker, and markFirstStartIfNeeded writes the current timestamp under the same key. The version
 * comes from the specification version in the package manifest.
 */
package com.sellenia.stimpy.app;

import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

public class Product {
    /**
     * One formatter is shared as a static field and used by markFirstStartIfNeeded to stamp the
     * first start.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
    private static final String FIRST_START_KEY = "first_start";
    /**
     * Loaded during class initialization, so a missing bundle makes the class itself fail to load.
     */
    private static final ResourceBundle PRODUCT_BUNDLE =
            ResourceBundle.getBundle("product");
    private static final Product INSTANCE = new Product();

    public boolean isFirstStart() {
        String firstStartValue =
                getPreferencesNode().get(FIRST_START_KEY, "");
        if (firstStartValue == "") {
            return true;
        }
        return false;
    }

    public void markFirstStartIfNeeded() {
        // Writes the marker only when the stored value passes the same check that isFirstStart
        // uses.
        String firstStartValue =
                getPreferencesNode().get(FIRST_START_KEY, "");
        if (firstStartValue == "") {
            getPreferencesNode().put(FIRST_START_KEY,
                    DATE_FORMAT.format(new Date()));
        }
    }

    /**
     * The path is resolved on each call; the second level is the name from the bundle.
     */
    public Preferences getPreferencesNode() {
        return Preferences.userRoot().node("Sellenia").node(
                getName());
    }

    public static Product getInstance() {
        return INSTANCE;
    }

    public String getName() {
        return PRODUCT_BUNDLE.getString("product.name");
    }

    /**
     * Four icons, largest first, each copied into the screen's native format; a missing image
     * resource comes back as Resource's 10 by 10 empty image.
     */
    public List<Image> getApplicationIcons() {
        List<Image> result = new ArrayList<Image>();
        result.add(Resource.getCompatibleBufferedImage(PRODUCT_BUNDLE
                .getString("application.icon.large")));
        result.add(Resource.getCompatibleBufferedImage(PRODUCT_BUNDLE
                .getString("application.icon.medium")));
        result.add(Resource.getCompatibleBufferedImage(PRODUCT_BUNDLE
                .getString("application.icon.small")));
        result.add(Resource.getCompatibleBufferedImage(PRODUCT_BUNDLE
                .getString("application.icon.smallest")));
        return result;
    }

    public String getVersion() {
        Package product = Product.class.getPackage();
        String specificationVersion = product.getSpecificationVersion();
        // The specification version is null when the manifest does not declare one, for example
        // when running from unpackaged classes, so "DEVEL" is returned.
        if (specificationVersion == null) {
            return "DEVEL";
        }
        return specificationVersion;
    }

}
