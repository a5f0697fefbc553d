/*
 * Unpacks a zip stream into one working directory and later deletes what it unpacked. extract
 * creates the directory if it is missing and records each file and parent directory it creates in
 * fileList. clean deletes the recorded paths in list order, then the directory itself. Each
 * extract must be followed by clean before the next one; main shows the order, with clean in a
 * finally block.
 */
package com.sellenia.survey.esx.projectdirectory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class ZipTool {

    private static final Logger LOGGER = Logger.getLogger(ZipTool.class);
    private final File directory;
    /**
     * Paths created by extract, in creation order while entries are read and reversed once extract
     * ends; clean empties it.
     */
    private List<File> fileList;

    public ZipTool() throws IOException {
        this(defaultDirectory());
    }

    public ZipTool(File directory) throws IOException {
        this.fileList = new LinkedList<File>();
        this.directory = directory;
    }

    public void extract(InputStream in) throws IOException {
        // A non-empty list means the last extract was never followed by clean; going on would mix
        // two runs in one list.
        if (!this.fileList.isEmpty()) {
            throw new IOException("Old files still exist.");
        }
        // The directory created here is not put in fileList; clean deletes it separately, after
        // its contents.
        if (!this.directory.exists()) {
            mkdirs(this.directory);
        } else if (!this.directory.isDirectory()) {
            throw new IOException("Not directory: " + this.directory);
        }
        final ZipInputStream zipIn = new ZipInputStream(in);
        ZipEntry entry;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                handleEntry(zipIn, entry);
                zipIn.closeEntry();
            }
        } finally {
            // children come after their parents in the archive; reverse so clean() deletes them first
            Collections.reverse(this.fileList);
        }
    }

    private void handleEntry(final InputStream zipIn, ZipEntry entry)
            throws FileNotFoundException, IOException {
        File file = new File(this.directory, entry.getName());
        // The added separator also rejects siblings that share the name's start: with directory
        // /home/u/survey-work, entry "../survey-work2/x" resolves to /home/u/survey-work2/x, which
        // starts with "/home/u/survey-work" but not with "/home/u/survey-work/".
        if (!file.getCanonicalPath().startsWith(this.directory.getCanonicalPath() + File.separator)) {
            throw new IOException("Entry outside target directory: " + entry.getName());
        }
        // Parents the archive holds no entry for are created and recorded first; the file is
        // recorded before it is written, so clean() also removes a file left partly written by a
        // failed copy.
        mkdirsRecorded(file.getParentFile());
        this.fileList.add(file);
        if (entry.isDirectory()) {
            mkdirs(file);
        } else {
            copyToFile(zipIn, file);
        }
    }

    /**
     * Recurses to the outermost missing ancestor first, so directories are created and recorded
     * from the top down; an existing directory, such as the target directory, stops the recursion.
     */
    private void mkdirsRecorded(File dir) throws IOException {
        if (!dir.exists()) {
            mkdirsRecorded(dir.getParentFile());
            mkdirs(dir);
            this.fileList.add(dir);
        }
    }

    private void mkdirs(File file) throws IOException {
        // File.mkdirs returns false when the directory already exists, so this throws for an
        // existing directory as well as for a failed create.
        if (!file.mkdirs()) {
            throw new IOException("failed to created directory " + file);
        }
    }

    public File[] listFiles() {
        // File.listFiles gives only the top level, and null when the directory does not exist.
        return this.directory.listFiles();
    }

    public File fileForName(String name) {
        return new File(this.directory, name);
    }

    private static File defaultDirectory() {
        return new File(System.getProperty("user.home"), "survey-work");
    }

    /**
     * After extract the list is in reverse creation order, so files go before their directories;
     * failures are only logged, and the final delete of the directory fails if anything unrecorded
     * is left in it.
     */
    public void clean() {
        for (File file : this.fileList) {
            delete(file);
        }
        this.fileList.clear();
        delete(this.directory);
    }

    private void delete(File file) {
        if (!file.delete()) {
            LOGGER.warn("Was not able to delete: " + file);
        }
    }

    private static void copyToFile(final InputStream in, File fileOut)
            throws IOException {
        final OutputStream out = new FileOutputStream(fileOut);
        try {
            // Only the file stream is closed, so copy must flush the buffered wrapper itself or
            // its last buffered bytes are lost.
            copy(in, new BufferedOutputStream(out));
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int bytesRead;
        // ZipInputStream returns -1 at the end of the current entry, not at the end of the
        // archive.
        while ((bytesRead = in.read(buf)) != -1) {
            out.write(buf, 0, bytesRead);
        }
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: CMD <filename>");
            return;
        }
        final ZipTool tool = new ZipTool();
        final FileInputStream in = new FileInputStream(args[0]);
        try {
            tool.extract(in);
        } finally {
            // clean also runs after a successful extract, so nothing extracted remains once main
            // returns.
            tool.clean();
            in.close();
        }
    }

}
