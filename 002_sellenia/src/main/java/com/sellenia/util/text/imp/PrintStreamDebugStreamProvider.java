package com.sellenia.util.text.imp;

import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;

/**
 * Debug streams from a {@link PrintStreamPool}, their names prefixed with a common part.
 */
public class PrintStreamDebugStreamProvider {

    private final PrintStreamPool pool;
    private final String prefix;

    public PrintStreamDebugStreamProvider(PrintStreamPool pool, String prefix) {
        this.pool = pool;
        this.prefix = prefix;
    }

    /** @return the pool's stream named "prefix-name". */
    public PrintStream getOutput(String name) {
        return pool.getOutput(prefix + "-" + name);
    }
}
