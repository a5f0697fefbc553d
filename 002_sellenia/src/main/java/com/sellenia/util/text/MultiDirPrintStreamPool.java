package com.sellenia.util.text;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug output organised in subdirectories of one directory: one {@link PrintStreamPool} per
 * subdirectory name.
 */
public class MultiDirPrintStreamPool {

    private final File dir;

    private final Map<String, PrintStreamPool> pools = new LinkedHashMap<String, PrintStreamPool>();

    public MultiDirPrintStreamPool(String dir) {
        this(new File(dir));
    }

    public MultiDirPrintStreamPool(File dir) {
        this.dir = dir;
    }

    public File getDir() {
        return dir;
    }

    /** @return the pool writing into the directory itself. */
    public PrintStreamPool getPool() {
        return getPool("");
    }

    /** @return the pool writing into the named subdirectory, created on first request. */
    public synchronized PrintStreamPool getPool(String name) {
        PrintStreamPool pool = pools.get(name);
        if (pool == null) {
            pool = new PrintStreamPool(name.length() == 0 ? dir : new File(dir, TextUtil.makeValidFilename(name)));
            pools.put(name, pool);
        }
        return pool;
    }

    /** Closes the streams of every subdirectory pool. */
    public synchronized void closeAll() {
        for (Iterator<PrintStreamPool> it = pools.values().iterator(); it.hasNext();) {
            it.next().closeAll();
        }
    }
}
