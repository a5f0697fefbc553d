/*
 * Adapts a Swing JFileChooser, obtained from the shared factory, to the FileChooser contract.
 * Selection, current directory and filters all go straight to that one chooser instance.
 */
package com.sellenia.sitesurvey.ui.file;

import com.sellenia.ui.swing.filechooser.JFileChooserFactory;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SwingFileChooser implements FileChooser {

    protected final Component parent;
    protected final JFileChooser fileChooser;
    private String title;

    /**
     * The title string is kept and later passed to showDialog, where Swing uses it as the
     * approve-button text.
     */
    public SwingFileChooser(Component parent, String title) {
        this.parent = parent;
        this.fileChooser = JFileChooserFactory.INSTANCE.createFileChooser();
        this.fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        this.title = title;
    }

    public File getSelectedFile() {
        return fileChooser.getSelectedFile();
    }

    public boolean selectFile() {
        // Returns true only for APPROVE_OPTION, so cancelling or closing the dialog yields false.
        return JFileChooser.APPROVE_OPTION == fileChooser.showDialog(parent, this.title);
    }

    /**
     * Filters are added in list order, so they appear in the chooser's filter list in that order.
     */
    public void addFileFilters(List<FileFilter> fileFilters) {
        for (FileFilter fileFilter : fileFilters) {
            addFileFilter(fileFilter);
        }
    }

    public void addFileFilter(FileFilter fileFilter) {
        fileChooser.addChoosableFileFilter(fileFilter);
    }

    public void setCurrentDirectory(File directory) {
        fileChooser.setCurrentDirectory(directory);
    }

    public File getCurrentDirectory() {
        return fileChooser.getCurrentDirectory();
    }
}
