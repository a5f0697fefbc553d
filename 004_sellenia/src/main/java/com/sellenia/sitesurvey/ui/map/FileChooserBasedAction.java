/*
 * Base for Swing actions that ask the user for one file and hand it to a subclass. When triggered,
 * the chooser opens in the first recently used directory that still exists, and only a confirmed
 * selection reaches actionPerformedWithFile. Subclasses also get an HTML error-report helper and a
 * factory for a chooser offering image file filters followed by an all-files filter.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.image.ImageUtil;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.error.ErrorReporter;
import com.sellenia.sitesurvey.ui.file.FileChooser;
import com.sellenia.sitesurvey.ui.file.SwingFileChooser;
import com.sellenia.survey.application.ui.recentFiles.FileEntry;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.ui.util.BaseAction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

public abstract class FileChooserBasedAction extends BaseAction {
    
    private static final long serialVersionUID = 1042026011715106127L;
    private final FileChooser fileChooser;
    private final ErrorReporter errorReporter;

    protected final RecentlyUsedElementsList<FileEntry> recentlyUsedMapImageDirectories;

    
    public FileChooserBasedAction(
            FileChooser fileChooser,
            ErrorReporter errorReporter, 
            String actionName, 
            String mnemonic, 
            String shortDescription, 
            String longDescription,
            String iconName,
            RecentlyUsedElementsList<FileEntry> recentlyUsedMapImageDirectories) {
        
        super(actionName);
        this.fileChooser = fileChooser;
        this.errorReporter =  errorReporter;
        this.recentlyUsedMapImageDirectories = recentlyUsedMapImageDirectories;
        
        // A null mnemonic leaves the action without one; the descriptions and icon are always set.
        if (mnemonic != null) {
            putMnemonic(mnemonic);
        }

        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(LONG_DESCRIPTION, longDescription);

        putValue(SMALL_ICON, IconManager.getIcon(iconName));
    }
    
    public void actionPerformed(ActionEvent e) {
        // Entries are tried in the order the list returns them; if none still exists, the chooser
        // keeps its current directory.
        for (FileEntry each : recentlyUsedMapImageDirectories.listRecentlyUsedElements()) {
            File file = each.getFile();
            if (file.exists()) {
                fileChooser.setCurrentDirectory(file);
                break;
            }
        }
        
        // A cancelled or refused selection ends the action without calling the subclass.
        if (fileChooser.selectFile()) {
            File selectedFile = fileChooser.getSelectedFile();
            actionPerformedWithFile(selectedFile);
        }
    }
    
    protected abstract void actionPerformedWithFile(File selectedFile);
    
    protected void reportError(String title, String msg) {
        // Title and message are passed as format arguments, so quotes or braces in them are not
        // parsed as pattern syntax; the title is also given separately.
        String template = "<html><p><b>{0}</b></p><br>{1}</html>";
        errorReporter.reportError(MessageFormat.format(template, title, msg), title);
    }
    
    static protected SwingFileChooser createImageFileChooser(Frame frame, String title) {
        SwingFileChooser fc = new SwingFileChooser(frame, title);
        fc.addFileFilters(ImageUtil.createFileFilters());
        // The all-files filter is added after the image filters.
        fc.addFileFilter(ImageUtil.createAllFilesFileFilter());
        return fc;
    }
}
