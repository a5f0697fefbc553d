/*
 * Defines shared file chooser filters for the three project file extensions, one per extension
 * plus one accepting all three, and installs them on a chooser.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.io.DefaultFileFilter;
import com.sellenia.sitesurvey.brand.Brand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SelleniaFilesUtil {
    /**
     * The esx filter's description comes from the default brand's project name rather than from
     * the message bundle.
     */
    public static final DefaultFileFilter ESX_FILE_FILTER = new DefaultFileFilter(Arrays.asList(new String[] { "esx" }), Brand.getDefaultBrand().getApplicationProjectName());
    public static final DefaultFileFilter EDB_FILE_FILTER = new DefaultFileFilter(Arrays.asList(new String[] { "edb" }), Messages.getString("SelleniaFilesUtil.SelleniaEdbProject"));
    public static final DefaultFileFilter ESS_FILE_FILTER = new DefaultFileFilter(Arrays.asList(new String[] { "ess" }), Messages.getString("SelleniaFilesUtil.SelleniaEssProject"));
    public static final DefaultFileFilter SELLENIA_PROJECTS_FILE_FILTER = new DefaultFileFilter(Arrays.asList(new String[] { "esx", "ess", "edb" }), Messages.getString("SelleniaFilesUtil.SelleniaProjects"));
    
    /**
     * Returns a new list on each call, with the combined filter first.
     */
    public static List<FileFilter> projectFileFilters() {
        final List<FileFilter> results = new ArrayList<FileFilter>();
        results.add(SELLENIA_PROJECTS_FILE_FILTER);
        results.add(ESX_FILE_FILTER);
        results.add(EDB_FILE_FILTER);
        results.add(ESS_FILE_FILTER);
        
        return results;
    }
    
    public static void addFileFilters(JFileChooser fileChooser) {
        for (FileFilter each : projectFileFilters()) {
            fileChooser.addChoosableFileFilter(each);
        }
        // Selecting the combined filter last makes it the active one, so all three project types
        // show by default, e.g. both site.esx and site.edb.
        fileChooser.setFileFilter(SELLENIA_PROJECTS_FILE_FILTER);
    }
}
