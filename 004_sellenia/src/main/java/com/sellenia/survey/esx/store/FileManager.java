/*
 * Owns a directory of project files and tracks the paths it creates, so deleteAndClose can remove
 * them. A manager comes from unpacking a zip stream into a new temp directory, from an empty temp
 * directory, or from an existing directory whose current files are registered. openOutputStream
 * and makeDirs register paths in a set. deleteAndClose deletes them in the order
 * FileUtils.sortByDepth gives, then the base directory.
 */
package com.sellenia.survey.esx.store;

import com.sellenia.commons.io.FileUtils;
import com.sellenia.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class FileManager {

    private static final Logger LOGGER = Logger.getLogger(FileManager.class);
    private final File baseDirectory;
    /**
     * A set, so writing the same name twice registers it once.
     */
    private final Set<File> files = new HashSet<File>();

    public static FileManager extract(InputStream in) throws IOException {
        final FileManager result = create();
        // On any exception, including a rejected entry name, the partial result is deleted; on
        // success the caller owns the directory and must call deleteAndClose.
        boolean complete = false;
        try {
            final ZipInputStream zipIn = new ZipInputStream(in);
            ZipEntry current;
            while ((current = zipIn.getNextEntry()) != null) {
                File target = result.getFile(current.getName());
                // The separator suffix rejects both the base directory itself and siblings that
                // share its name's start.
                if (!target.getCanonicalPath().startsWith(result.baseDirectory.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside target directory: " + current.getName());
                }
                if (current.isDirectory()) {
                    result.makeDirs(target);
                    continue;
                }
                // makeDirs returns early for existing directories, so parents shared by many
                // entries, or already made for a directory entry, are fine.
                result.makeDirs(target.getParentFile());
                // Each file entry is written to a file by its name.
                result.writeToFile(zipIn, current.getName());
            }
            complete = true;
            return result;
        } finally {
            if (!complete) {
                result.deleteAndClose();
            }
        }
    }

    private void makeDirs(File dir) throws IOException {
        // The base directory is never registered, since deleteAndClose deletes it separately; null
        // ends the recursion at the filesystem root.
        if (dir == null || dir.equals(this.baseDirectory) || dir.isDirectory()) {
            return;
        }
        makeDirs(dir.getParentFile());
        // mkdir, not mkdirs: the recursion above has made the parents, so each level created is
        // registered on its own.
        if (!dir.mkdir()) {
            throw new IOException("Unable to create directory " + dir);
        }
        register(dir);
    }

    public static FileManager create() throws IOException {
        return new FileManager(newTempDir());
    }

    public static FileManager create(File baseDirectory) {
        FileManager result = new FileManager(baseDirectory);
        result.files.addAll(FileUtils.listFilesDeep(baseDirectory));
        return result;
    }

    public FileManager(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    private void writeToFile(final InputStream source, String targetFileName)
            throws FileNotFoundException, IOException {
        final OutputStream out = openOutputStream(targetFileName);
        try {
            IOUtils.copy(source, out);
        } finally {
            out.close();
        }
    }

    private void register(File file) {
        this.files.add(file);
    }

    public File getBaseDirectory() {
        return this.baseDirectory;
    }

    public void deleteAndClose() {
        for (File each : filesInDeletionOrder()) {
            delete(each);
        }
        delete(this.baseDirectory);
    }

    private void delete(File file) {
        if (!file.delete()) {
            LOGGER.warn("failed to delete " + file);
        }
    }

    private List<File> filesInDeletionOrder() {
        List<File> sortedFiles = new ArrayList<File>(this.files);
        // File.delete fails on a non-empty directory, so this order must put contents before the
        // directories that hold them.
        FileUtils.sortByDepth(sortedFiles);
        return sortedFiles;
    }

    public File getFile(String name) {
        return new File(this.baseDirectory, name);
    }

    private static File newTempDir()
            throws IOException {
        File tempDir = FileUtils.getTempDir();
        // Names are the current millis in hex plus the try number: millis 255 gives
        // filemanager-ff, then filemanager-100, up to ten tries.
        long time = System.currentTimeMillis();
        int maxRetryCount = 10;
        for (int i = 0; i < maxRetryCount; i++) {
            String dirName = "filemanager-" + Long.toHexString(time + i);
            File file = new File(tempDir, dirName);
            if (file.mkdir()) {
                return file;
            }
        }
        throw new IOException("Unable to create temporary directory.");
    }

    public OutputStream openOutputStream(String name) throws FileNotFoundException {
        File file = getFile(name);
        // Registered before opening, so a failed open still leaves the name listed; its delete
        // later only logs a warning.
        register(file);
        return new FileOutputStream(file);
    }

    public InputStream openInputStream(String name) throws FileNotFoundException {
        return new FileInputStream(getFile(name));
    }

    public File[] listFiles(FilenameFilter filenameFilter) {
        return this.baseDirectory.listFiles(filenameFilter);
    }

    public List<String> listEntries(String name) {
        List<String> results = new LinkedList<String>();
        // For a missing directory isDirectory is false and the root is skipped, so the list is
        // empty.
        File dir = getFile(name);
        addEntries(dir, dir, results);
        return results;
    }

    private static void addEntries(File baseDir, File file,
            List<String> entries) {
        // The root is excluded; entries are depth-first, each directory before its contents, with
        // '/' separators.
        if (!baseDir.equals(file)) {
            String entryName = FileUtils.relativePathName(baseDir, file)
                    .replace(File.separatorChar, '/');
            entries.add(entryName);
        }
        if (file.isDirectory()) {
            // File.listFiles gives no fixed order, so sibling order in the result can vary.
            for (File each : file.listFiles()) {
                addEntries(baseDir, each, entries);
            }
        }
    }
}
