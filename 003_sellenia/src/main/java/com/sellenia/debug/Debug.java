package com.sellenia.debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Debug dump files. Each stream writes a file of the given name in the debug directory, the
 * value of the system property "sellenia.debug.dir" or else the working directory.
 */
public final class Debug {

    private Debug() {
    }

    public static File getDirectory() {
        return new File(System.getProperty("sellenia.debug.dir", "."));
    }

    /**
     * Opens (and truncates) the named dump file. When the file cannot be opened the dump goes
     * to standard error instead, so a debug dump never stops the computation.
     */
    public static PrintStream getPrintStream(String name) {
        File dir = getDirectory();
        dir.mkdirs();
        try {
            return new PrintStream(new FileOutputStream(new File(dir, name)), true);
        } catch (IOException e) {
            System.err.println("Debug file " + name + " cannot be opened: " + e.getMessage());
            return new PrintStream(System.err, true) {
                @Override
                public void close() {
                    flush();
                }
            };
        }
    }
}
