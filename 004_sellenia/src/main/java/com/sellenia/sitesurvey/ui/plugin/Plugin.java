/*
 * Hook through which a plugin registers its contributions with the manager.
 */
package com.sellenia.sitesurvey.ui.plugin;

public interface Plugin {
    
    void start(PluginManager manager);

}
