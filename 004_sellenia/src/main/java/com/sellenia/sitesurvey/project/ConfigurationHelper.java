/*
 * Locates configuration files in a directory given by the com.sellenia.conf.dir system property,
 * falling back to conf, and offers them as streams, file URLs, parsed XOM documents or resource
 * bundles. Missing files surface as FileNotFoundException, while XML that cannot be parsed is
 * rethrown unchecked. The nested class loader lets ResourceBundle find bundle files in that
 * directory when the application's own class loader has none.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

public class ConfigurationHelper
{
    public static InputStream getConfigFileAsStream(String configFileName) throws FileNotFoundException
    {
        // Names are resolved against the directory on each call, so a later change to the property
        // takes effect for subsequent lookups.
        File file = new File(configurationDirectoryName(), configFileName);
        return new BufferedInputStream(new FileInputStream(file));
    }
    
    public static URL getConfigFile(String configFileName) throws FileNotFoundException
    {
        try
        {
            File file = new File(configurationDirectoryName(), configFileName);
            // Checked explicitly because building a URL does not test whether the file exists.
            if (!file.exists())
            {
                throw new FileNotFoundException("file " + file + " not found");
            }
            return new URL("file", "localhost", file.getAbsolutePath());
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static final String CONF_DIR_PROPERTY = "com.sellenia.conf.dir";

    /**
     * Set -Dcom.sellenia.conf.dir to override; the default "conf" is relative to the working
     * directory.
     */
    private static String configurationDirectoryName()
    {
        return System.getProperty(CONF_DIR_PROPERTY, "conf");
    }
    
    public static ResourceBundle getConfigurationResource(String resourceBaseName)
    {
        // ResourceBundle looks up property bundles through getResource, so routing that call
        // through this loader brings the configuration directory into the search.
        ClassLoader classLoader = new ConfigurationClassLoader(ConfigurationHelper.class.getClassLoader());
        return  ResourceBundle.getBundle(resourceBaseName, Locale.getDefault(), classLoader);
    }
    
    private static class ConfigurationClassLoader extends ClassLoader
    {
        private final ClassLoader parent;

        public ConfigurationClassLoader(ClassLoader parent)
        {
            this.parent = parent;
        }

        @Override
        public Class<?> loadClass(String name) throws ClassNotFoundException
        {
            // Classes always come from the wrapped loader; only resource lookup is extended.
            return parent.loadClass(name);
        }

        @Override
        public URL getResource(String name)
        {
            try
            {
                // Searches the stored parent class loader first.
                URL fromParent = parent.getResource(name);
                if (fromParent != null)
                {
                    return fromParent;
                }
                // A name the parent cannot find is tried as a file in the configuration directory;
                // returning null signals not found, as ResourceBundle expects.
                return getConfigFile(name);
            }
            catch (FileNotFoundException e)
            {
                return null;
            }
        }
        
    }

    public static Document getXmlConfigFileAsDocument(String configFileName) throws FileNotFoundException
    {
        final InputStream in;
        
        try
        {
            in = getConfigFileAsStream(configFileName);
        }
        catch (FileNotFoundException e)
        {
            // Logged before rethrowing, so callers that return silently on a missing file, such as
            // the type loaders, still leave a trace.
            Logger.getLogger(ConfigurationHelper.class).warn(configFileName + " not found");
            throw e;
        }
        
        final Builder builder = new Builder();

        final Document document;
        try
        {
            document = builder.build(in);
        }
        catch (ValidityException e)
        {
            throw new RuntimeException(e);
        }
        catch (ParsingException e)
        {
            throw new RuntimeException(e);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            // The stream is closed on every path, including the ones that throw.
            IOUtils.closeIgnoringException(in);
        }
        return document;
    }

}
