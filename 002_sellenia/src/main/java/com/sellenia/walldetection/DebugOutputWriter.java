package com.sellenia.walldetection;

import com.sellenia.util.text.imp.PrintStreamDebugStreamProvider;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the lines of debug output of a medium usage estimate and writes them when asked.
 */
public class DebugOutputWriter {

    private final List<String> lines = new ArrayList<>();

    public void add(String line) {
        lines.add(line);
    }

    public List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public void clear() {
        lines.clear();
    }

    /**
     * Writes the collected lines to the stream of the given name and clears them.
     */
    public void write(PrintStreamDebugStreamProvider provider, String name) {
        PrintStream out = provider.getOutput(name);
        if (out != null) {
            for (String line : lines) {
                out.println(line);
            }
            out.flush();
        }
        lines.clear();
    }
}
