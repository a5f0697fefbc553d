/*
 * Supplies branding values for the running product through one lazily created instance, whose name
 * comes from the PRODUCT_ID system property and defaults to SELLENIA. Most getters read keys from
 * the resource bundle "brands.<name>.brand". File and preference locations are derived from those
 * values and from system properties. License helpers combine the bundle's product id with the
 * license classes.
 */
package com.sellenia.sitesurvey.brand;

import com.sellenia.commons.string.StringUtils;
import com.sellenia.sitesurvey.license.License;
import com.sellenia.sitesurvey.license.LicenseStore;
import com.sellenia.sitesurvey.license.PreferencesLicenseStore;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class Brand {
    public static final String PRODUCT_ID_KEY = "PRODUCT_ID";

    public static final String FLUKE_BIOMEDICAL = "FBCSurveyTool";
    public static final String FLUKE_NETWORKS = "ia";
    public static final String SELLENIA = "ess";

    private static Brand instance;
    
    private final ResourceBundle bundle;
    private final String name;

    /**
     * Created on the first call and reused afterwards; changing the PRODUCT_ID property once the
     * instance exists has no effect.
     */
    public static Brand getDefaultBrand() {
        if (instance == null) {
            instance = new Brand(System.getProperty(PRODUCT_ID_KEY, SELLENIA));
        }

        return instance;
    }
    
    private Brand(String name) {
        this.name = normalizeName(name);
        // The bundle base name uses the normalized name, so "7x" loads "brands._7x.brand". A
        // missing bundle makes ResourceBundle.getBundle throw MissingResourceException.
        bundle = ResourceBundle.getBundle("brands." + this.name + ".brand");
    }
    
    // if name starts with a digit, a leading underscore is added, as name is used
    // in resource paths to build up icon and image paths
    private String normalizeName(String name) {
        if (StringUtils.startsWithNumber(name)) {
            return "_" + name;
        }
        return name;
    }

    public boolean isFlukeBiomedical() {
        return FLUKE_BIOMEDICAL.equals(name);
    }
    
    public boolean isFlukeNetworks() {
        return FLUKE_NETWORKS.equals(name);
    }

    public String getVendor() {
        return getString("vendor");
    }

    public String getApplicationName() {
        return getString("applicationName");
    }

    public String getSalesEmailAddress() {
        return getString("salesEmailAddress");
    }
    
    public String getSupportEmailAddress() {
        return getString("supportEmailAddress");
    }

    public Icon getSplashScreenImage() {
        return IconManager.getImageIcon(getString("splashScreenImage"));
    }

    public Image getApplicationIcon() {
        return IconManager.getIconAsImage(getString("applicationIcon"));
    }

    /**
     * The preference node path is the user root, then the vendor, then the application name, both
     * read from the bundle.
     */
    public Preferences getPreferencesRoot() {
        return Preferences.userRoot().node(getVendor()).node(getApplicationName());
    }

    /**
     * Uses the APPLICATION_HOME system property when it is set. Otherwise it uses the absolute
     * form of the empty relative path, which is the current working directory; the documentation
     * getters below resolve inside its "doc" subfolder.
     */
    public File getApplicationPath() {
        return new File(System.getProperty("APPLICATION_HOME", 
                new File("").getAbsolutePath()));
    }

    public File getDocumentationPath() {
        return new File(getApplicationPath(), "doc");
    }

    public File getUserGuideFile() {
        return new File(getDocumentationPath(), getString("userGuideFile"));
    }

    public File getQuickGuideFile() {
        return new File(getDocumentationPath(), getString("quickGuideFile"));
    }

    public File getRtlsUserGuideFile() {
        return new File(getDocumentationPath(), getString("rtlsUserGuideFile"));
    }

    public File getRtlsQuickGuideFile() {
        return new File(getDocumentationPath(), getString("rtlsQuickGuideFile"));
    }

    public String getRtlsName() {
        return getString("rtlsName");
    }

    public String getEngineName() {
        return getString("engineName");
    }
    
    public String getCompany() {
        return getString("company");
    }

    public String getCopyright() {
        return getString("copyright");
    }

    public License createLicenseFromStream(InputStream inputStream)
            throws IOException {
        return License.from(inputStream, getProductId());
    }

    public LicenseStore createPreferencesLicenseStore() {
        return new PreferencesLicenseStore(getPreferencesRoot(), getProductId());
    }

    public String getProductId() {
        return getString("productId");
    }

    public String getName() {
        return name;
    }

    public String getEngineRootPath() {
        return getString("engineRootPath");
    }
    
    public String getApplicationProjectName() {
        return getString("applicationProject");
    }
    
    /**
     * Returns "<user.home>/<applicationName>", creating it and any missing parents on first use.
     * If the directory cannot be created, a RuntimeException is thrown instead of returning a path
     * that does not exist.
     */
    public File getWorkDir()
    {
        String userHome = System.getProperty("user.home");
        File file = new File(new File(userHome), getApplicationName());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("Could not create working directory: " + file.getAbsolutePath());
            }
        }
        return file;
    }

    public String getModelDescription()
    {
        return getString("defaultModelDescriptionForEngine");
    }

    /**
     * Keys pass through the same digit-prefix normalization as the brand name. An absent key makes
     * ResourceBundle.getString throw MissingResourceException.
     */
    private String getString(String name)
    {
        return bundle.getString(normalizeName(name));
    }

    /**
     * Matches the product id followed by three dash-separated groups of four uppercase letters;
     * for product id "P", "P-ABCD-EFGH-IJKL" matches.
     */
    public Pattern createLicenseKeyPattern()
    {
        return Pattern.compile(getProductId() + "-[A-Z]{4}-[A-Z]{4}-[A-Z]{4}");
    }
    
    /**
     * The three license service values are fixed in code and are not read from the bundle.
     */
    public String getLicenseServicePort() {
        return "443";
    }
    
    public String getLicenseServicePath() {
        return "/LicenseService";
    }
    
    public String getLicenseServiceHost() {
        return "keys.vendorservice.example";
    }

    public String getGpsGateEmail() {
        return getString("gpsgate.email");
    }
    
    public String getGpsGateLicensekey() {
        return getString("gpsgate.licensekey");
    }

    public BufferedImage getReportFooterImage() {
        return IconManager.getIconAsBufferedImage(getString("reportFooterIcon"));
    }

    /**
     * Unlike getWorkDir, this is a dot-prefixed folder named after the product id, such as
     * "<user.home>/.P", and it is not created here.
     */
    public File getApplicationDirectory() {
        return new File(System.getProperty("user.home"), "." + getProductId());
    }
}
