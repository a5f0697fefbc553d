/*
 * Keeps every reported error in an in-memory list instead of showing it, so callers can inspect
 * the last message or cause, or dump all entries at once.
 */
package com.sellenia.sitesurvey.error;

import java.util.LinkedList;

public class LoggingErrorReporter implements ErrorReporter {

    /**
     * Entries stay in report order and are never removed.
     */
    private LinkedList<Entry> entryList = new LinkedList<Entry>();

    /**
     * LinkedList.getLast throws NoSuchElementException when nothing was reported, so check isEmpty
     * first.
     */
    public Throwable getLastMessageCauseException() {
        return entryList.getLast().cause;
    }

    public String getLastMessage() {
        return entryList.getLast().message;
    }

    public void reportError(String message, Throwable cause) {
        // The exception variant stores an empty title.
        entryList.add(new Entry(message, "", cause));
    }

    public void reportError(String message, String title) {
        entryList.add(new Entry(message, title, null));
    }

    public boolean isEmpty() {
        return entryList.isEmpty();
    }


    private static class Entry {

        final Throwable cause;
        private final String message;
        private final String title;

        public Entry(String message, String title, Throwable cause) {
            this.message = message;
            this.title = title;
            this.cause = cause;
        }

        @Override
        public String toString() {
            // Gives ": failed java.io.IOException: x" for an exception entry, and "Title: msg
            // null" for a titled one.
            return title + ": " + message  + " " +  cause;
        }
    }


    /**
     * Writes one line per entry in report order, each ending in a newline; it is empty when
     * nothing was reported.
     */
    public String getErrorMessage() {
        StringBuilder sb = new StringBuilder();
        for (Entry entry : entryList) {
            sb.append(entry);
            sb.append("\n");
        }
        return sb.toString();
    }
}
