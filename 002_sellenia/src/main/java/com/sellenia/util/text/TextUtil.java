package com.sellenia.util.text;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Text helpers for debug output and configuration printing.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /**
     * @return a format with at most the given number of fraction digits and a '.' as decimal
     *         separator whatever the locale, so printed configurations read back.
     */
    public static DecimalFormat getDecimalFormat(int fractionDigits) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMaximumFractionDigits(fractionDigits);
        format.setGroupingUsed(false);
        return format;
    }

    /**
     * @return the name with every character that is not a letter, digit, '-', '_' or '.'
     *         replaced by '_', so it can be used as a file name on any system.
     */
    public static String makeValidFilename(String name) {
        if (name == null || name.length() == 0) {
            return "_";
        }
        StringBuilder result = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            result.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' ? c : '_');
        }
        return result.toString();
    }

    /** Prints one "key -> value" line per entry. */
    public static void printMapping(Map map, PrintStream out) {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            out.println(entry.getKey() + " -> " + entry.getValue());
        }
    }

    /** Prints one line per element. */
    public static void printSet(Collection set, PrintStream out) {
        for (Iterator it = set.iterator(); it.hasNext();) {
            out.println(it.next());
        }
    }
}
