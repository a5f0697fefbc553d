/*
 * Creates JFileChooser instances that open in a Site Survey Projects folder under the chooser's
 * default directory, with variants for folders only, a title and filter, several filter choices,
 * or a save dialog. Each variant starts from createFileChooser and then adjusts that chooser.
 */
package com.sellenia.ui.swing.filechooser;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class JFileChooserFactory
{
    public static final JFileChooserFactory INSTANCE = new JFileChooserFactory();

    private static final String SITE_SURVEY_PROJECTS = "Site Survey Projects";

    private JFileChooserFactory()
    {
    }

    public JFileChooser createFileChooser()
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(projecDirecotryFor(fileChooser));
        return fileChooser;
    }

    private File projecDirecotryFor(JFileChooser fileChooser)
    {
        // A freshly created chooser still points at its default directory, whose path becomes the
        // parent of the projects folder.
        String myDocuments = fileChooser.getCurrentDirectory().getPath();
        return new File(myDocuments + File.separator + SITE_SURVEY_PROJECTS);
    }

    public JFileChooser createFolderChooser()
    {
        JFileChooser result = createFileChooser();
        result.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return result;
    }

    public JFileChooser createFileChooser(String title, FileFilter fileFilter)
    {
        JFileChooser result = createFileChooser();
        result.setFileFilter(fileFilter);
        result.setDialogTitle(title);
        return result;
    }

    public JFileChooser createFileChooser(FileFilter selectedFileFilter, List<FileFilter> fileFilterOptions)
    {
        JFileChooser result = createFileChooser();
        // Filters are added in list order; the selected one is set afterwards so that it is the
        // active choice.
        for(FileFilter each : fileFilterOptions) {
            result.addChoosableFileFilter(each);
        }
        result.setFileFilter(selectedFileFilter);
        return result;
    }

    public JFileChooser createSaveFileChooser(String title)
    {
        JFileChooser result = createFileChooser();
        result.setDialogType(JFileChooser.SAVE_DIALOG);
        result.setDialogTitle(title);
        return result;
    }
}
