/*
 * Reads oui.txt line by line and yields one entry for each line that starts with a hyphenated hex
 * prefix and contains a (hex) marker. getNext skips every other line and returns null at end of
 * input. close closes the wrapped reader.
 */
package com.sellenia.oui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

class OuiTxtParser
{
    static class OuiEntry
    {
        /**
         * Format aa:bb:cc (shorter than MAC format)
         */
        public String mMacPrefix;
        public String mOrganization;
    }

    private final BufferedReader mIn;

    OuiTxtParser(Reader pIn)
    {
        mIn = new BufferedReader(pIn);
    }

    public void close() throws IOException
    {
        mIn.close();
    }

    private final boolean isHexChar(char c)
    {
        if (c >= '0' && c <= '9') {
            return true;
        }
        if (c >= 'a' && c <= 'f') {
            return true;
        }
        if (c >= 'A' && c <= 'F') {
            return true;
        }
        return false;
    }

    /**
     * Checks the first eight characters for the pattern hh-hh-hh and rewrites it with colons,
     * keeping the original case; 00-1A-2B becomes 00:1A:2B.
     */
    private String getMacPrefix(String pLine)
    {
        if (pLine.length() < 8) {
            return null;
        }
        char c1 = pLine.charAt(0);
        char c2 = pLine.charAt(1);
        char c3 = pLine.charAt(2);
        char c4 = pLine.charAt(3);
        char c5 = pLine.charAt(4);
        char c6 = pLine.charAt(5);
        char c7 = pLine.charAt(6);
        char c8 = pLine.charAt(7);
        if (isHexChar(c1) && isHexChar(c2) && c3 == '-' &&
            isHexChar(c4) && isHexChar(c5) && c6 == '-' &&
            isHexChar(c7) && isHexChar(c8))
        {
            return "" + c1 + c2 + ':' + c4 + c5 + ':' + c7 + c8;
        }
        return null;
    }

    OuiEntry getNext() throws IOException
    {
        while (true) {
            String line = mIn.readLine();
            if (line == null) {
                return null;
            }
            String prefix = getMacPrefix(line);
            if (prefix == null) {
                continue;
            }
            /* This line matches the format of a base-16 entry in oui.txt. */
            int ix = line.indexOf("(hex)");
            // The organization is whatever follows the five-character (hex) marker; a line with no
            // character after the marker is skipped.
            if (ix < 0 || ix+5 >= line.length()) {
                continue;
            }
            String org = line.substring(ix+5);
            org = org.trim();
            OuiEntry ret = new OuiEntry();
            ret.mMacPrefix = prefix;
            ret.mOrganization = org;
            return ret;
        }
    }
}
