package com.sellenia.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A light profiler for named code sections: {@link #enter(String)} returns a handle that
 * {@link #exit(int)} closes, adding the time spent to the section's total. Off unless the system
 * property "sellenia.spy" is "true"; when off, both calls cost almost nothing.
 */
public final class Spy {

    private static final boolean ENABLED = Boolean.getBoolean("sellenia.spy");

    private static final List<String> sectionNames = new ArrayList<String>();
    private static final List<long[]> totals = new ArrayList<long[]>();
    private static final ThreadLocal<List<long[]>> openSections = new ThreadLocal<List<long[]>>() {
        protected List<long[]> initialValue() {
            return new ArrayList<long[]>();
        }
    };

    private Spy() {
    }

    /** @return a handle for {@link #exit(int)}; -1 when profiling is off. */
    public static int enter(String section) {
        if (!ENABLED) {
            return -1;
        }
        int index;
        synchronized (sectionNames) {
            index = sectionNames.indexOf(section);
            if (index < 0) {
                index = sectionNames.size();
                sectionNames.add(section);
                totals.add(new long[2]);
            }
        }
        List<long[]> open = openSections.get();
        open.add(new long[] { index, System.nanoTime() });
        return open.size() - 1;
    }

    /** Closes the section opened with the handle, and any opened inside it. */
    public static void exit(int handle) {
        if (handle < 0) {
            return;
        }
        List<long[]> open = openSections.get();
        long now = System.nanoTime();
        while (open.size() > handle) {
            long[] entry = open.remove(open.size() - 1);
            synchronized (sectionNames) {
                long[] total = totals.get((int) entry[0]);
                total[0] += now - entry[1];
                total[1]++;
            }
        }
    }
}
