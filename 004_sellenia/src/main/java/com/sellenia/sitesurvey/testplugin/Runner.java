/*
 * Loads and runs the test plugin named by the test-class command-line option. With a resource-dir
 * option, each direct entry of that directory goes on a new URLClassLoader whose parent is the
 * default loader; otherwise the default loader is used. The class is created through its
 * no-argument constructor, cast to SiteSurveyTestPlugin and run against the application. Load,
 * instantiation and run failures are rethrown as PluginFailedException.
 */
package com.sellenia.sitesurvey.testplugin;

import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.ui.SurveyCommandLine;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class Runner {
	private final SurveyCommandLine commandLine;
	private final ClassLoader defaultClassLoader;

	public Runner(SurveyCommandLine commandLine) {
		// The default is the loader that loaded Runner itself.
		this(commandLine, Runner.class.getClassLoader());
	}

	public Runner(SurveyCommandLine commandLine, ClassLoader classLoader) {
		this.commandLine = commandLine;
		this.defaultClassLoader = classLoader;
	}

	public void runTestPlugin(SiteSurveyApplication application) throws PluginFailedException {
		SiteSurveyTestPlugin plugin = instantiatePlugin();
		try {
			plugin.runTest(application);
		} catch (Exception ex) {
			throw new PluginFailedException(ex);
		}
	}

    private String getPluginClassName() {
        return commandLine.getTestClassOption();
    }

    private boolean hasResourceDir() {
        return commandLine.hasResourceDirOption();
    }

	private SiteSurveyTestPlugin instantiatePlugin() throws PluginFailedException {
		Object pluginClass;
		try {
			// newInstance needs an accessible no-argument constructor, and each call goes through
			// loadTestClass, which builds a fresh resource-directory loader when that option is
			// set.
			pluginClass = loadTestClass().newInstance();
		} catch (InstantiationException e) {
			throw new PluginFailedException(e);
		} catch (IllegalAccessException e) {
			throw new PluginFailedException(e);
		}

		// If the loaded class does not implement SiteSurveyTestPlugin, this cast throws
		// ClassCastException, which is not wrapped.
		return (SiteSurveyTestPlugin) pluginClass;
	}

	private URL[] toURLs(File[] files) throws PluginFailedException {
		URL[] urls = new URL[files.length];
		for (int i = 0; i < files.length; i++) {
			try {
				urls[i] = files[i].toURI().toURL();
			} catch (MalformedURLException e) {
				throw new PluginFailedException(e);
			}
		}
		return urls;
	}

    private ClassLoader getClassLoader() throws PluginFailedException {
        if (hasResourceDir()) {
            return createResourceDirectoryClassLoader(getResourceDir());
        } else {
            return this.defaultClassLoader;
        }
    }

    private ClassLoader createResourceDirectoryClassLoader(File resourceDir) throws PluginFailedException {
        if (!resourceDir.isDirectory()) {
            // The message holds only the last path element, not the full path.
            throw new PluginFailedException("Resource dir not found: " + resourceDir.getName());
        }
        // Only the directory's direct children become URLs, so jars or folders placed inside it
        // are searched, and lookups not found there go to the default loader first as parent.
        return new URLClassLoader(toURLs(resourceDir.listFiles()), defaultClassLoader);
    }

    private File getResourceDir() {
        return new File(commandLine.getResourceDirOption());
    }
	
	@SuppressWarnings("unchecked")
	public Class<SiteSurveyTestPlugin> loadTestClass() throws PluginFailedException {
		try {
			return (Class<SiteSurveyTestPlugin>) getClassLoader().loadClass(getPluginClassName());
		} catch (ClassNotFoundException e) {
			throw new PluginFailedException(e);
		}
	}

}
