package com.sellenia.util.text;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug output files in one directory, each opened once by name and kept open until
 * {@link #closeAll()}. A name without an extension becomes the file <code>&lt;name&gt;.txt</code>.
 */
public class PrintStreamPool {

    private final File directory;

    private final Map<String, PrintStream> streams = new LinkedHashMap<String, PrintStream>();

    public PrintStreamPool(String directory) {
        this(new File(directory));
    }

    public PrintStreamPool(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * Returns the stream for the name, opening (and truncating) its file on the first request.
     * The directory is created when missing. When the file cannot be opened, the error is
     * reported once on standard error and output for that name is discarded.
     */
    public synchronized PrintStream getOutput(String name) {
        PrintStream stream = streams.get(name);
        if (stream == null) {
            File file = new File(directory, name.indexOf('.') >= 0 ? name : name + ".txt");
            try {
                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }
                stream = new PrintStream(new FileOutputStream(file), true, "UTF-8");
            } catch (FileNotFoundException e) {
                System.err.println("Cannot write debug output " + file + ": " + e.getMessage());
                stream = new PrintStream(java.io.OutputStream.nullOutputStream());
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            streams.put(name, stream);
        }
        return stream;
    }

    /**
     * Returns the stream for the name with the given file extension, such as "html"; the file is
     * <code>&lt;name&gt;.&lt;extension&gt;</code>.
     */
    public synchronized PrintStream getOutput(String name, String extension) {
        return getOutput(name + "." + extension);
    }

    /** Closes every stream opened so far; a later request for a name opens its file anew. */
    public synchronized void closeAll() {
        for (Iterator<PrintStream> it = streams.values().iterator(); it.hasNext();) {
            it.next().close();
        }
        streams.clear();
    }
}
