/*
 * Gives test plugins settings read from a test.properties resource at the classpath root. The file
 * is read on first use and cached per instance. The protected getters read named keys, turn path
 * keys into File objects and parse the numeric keys with defaults.
 */
package com.sellenia.sitesurvey.testplugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Useful test plugin base class that reads property file.
 */
public abstract class AbstractSiteSurveyTestPlugin implements SiteSurveyTestPlugin {
    private Properties properties;
    
    public Properties loadProperties() throws IOException {
        // Lazy cache: the first call reads the resource, and later calls return the same
        // Properties object without reading it again.
        if (this.properties == null) {
            this.properties = createProperties();
        }
        return this.properties;
    }
    
    private Properties createProperties() throws IOException {
        Properties properties = new Properties();
        // The leading slash makes the lookup absolute on the classpath, not relative to the
        // subclass's package; the finally block closes the stream even when load throws.
        InputStream in = this.getClass().getResourceAsStream("/test.properties");
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }
    
    protected File getProjectFile() throws IOException {
        // getProperty returns null for an absent key, and new File(null) then throws
        // NullPointerException; the same holds for savedproject and report.
        return new File(loadProperties().getProperty("project"));
    }
    
    protected File getSavedProjectFile() throws IOException {
        return new File(loadProperties().getProperty("savedproject"));
    }
    
    protected String getVisualization() throws IOException {
        return loadProperties().getProperty("visualization");
    }

    protected String getMaps() throws IOException {
        return loadProperties().getProperty("map");
    }
    
    protected int getRepeatCount() throws IOException {
        // Falls back to 1 when the repeat key is missing; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(loadProperties().getProperty("repeat", "1"));
    }
    
    protected long getDuration() throws NumberFormatException, IOException {
        // The value is parsed as an int and widened to long, so a number beyond the int range
        // fails to parse; it defaults to 0 when missing.
        return Integer.parseInt(loadProperties().getProperty("duration", "0"));
    }
    
    protected String getX() throws IOException {
        return loadProperties().getProperty("x");
    }
    
    protected String getY() throws IOException {
        return loadProperties().getProperty("y");
    }
    
    protected String getTool() throws IOException {
        return loadProperties().getProperty("tool");
    }
    
    protected String getPanel() throws IOException {
        return loadProperties().getProperty("panel");
    }
    
    protected int getInterval() throws NumberFormatException, IOException {
        return Integer.parseInt(loadProperties().getProperty("interval", "0"));
    }
    
    protected File getReportFile() throws IOException {
        return new File(loadProperties().getProperty("report"));
    }
}
