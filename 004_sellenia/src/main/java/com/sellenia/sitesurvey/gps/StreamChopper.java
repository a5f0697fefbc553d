/*
 * Bytes can arrive in chunks of any size, and an incomplete line stays buffered until a later
 * collect completes it.
 */
package com.sellenia.sitesurvey.gps;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/*
 * Collects bytes and extracts lines from the data.
 * Each line ends with \r\n.
 */
public class StreamChopper {

    private static Charset ASCII_CHARSET = Charset.forName("ASCII");

    /**
     * Holds data not yet returned as a line; because chunks are appended here, a \r at the end of
     * one chunk and a \n at the start of the next still form a line end.
     */
    private StringBuilder collectedData = new StringBuilder();

    public void collect(byte[] bytes) {
        collect(bytes, 0, bytes.length);
    }

    public void collect(byte[] bytes, int offset, int length) {
        // Each chunk is decoded as ASCII on its own before it is appended to the buffer.
        collect(new String(bytes, offset, length, ASCII_CHARSET));
    }

    public void collect(String bytes) {
        collectedData.append(bytes);
    }

    /**
     * Each returned line keeps its trailing \r\n; for a buffer holding "A\r\nB\r\nC" it returns
     * "A\r\n" and "B\r\n" and keeps "C" for the next call.
     */
    public List<String> getLines() {
        List<String> lines = new ArrayList<String>();
        int startInd = 0;
        int nlInd = collectedData.indexOf("\r\n");
        while (nlInd != -1) {
            lines.add(collectedData.substring(startInd, nlInd + 2));
            startInd = nlInd + 2;
            nlInd = collectedData.indexOf("\r\n", startInd);
        }

        removeProcessedLines(startInd);
        return lines;
    }

    private void removeProcessedLines(int startIndex) {
        int dataLength = collectedData.length();
        // When the buffer ended exactly on a \r\n, startIndex equals the length and the whole
        // buffer is cleared instead.
        if (startIndex < collectedData.length()) {
            collectedData.replace(0, dataLength, collectedData.substring(startIndex));
        } else {
            collectedData.delete(0, dataLength);
        }
    }

}
