package com.sellenia.util.text;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads whitespace-separated numbers and whole lines from a text stream.
 * <p>
 * {@link #nextInt()} and {@link #nextDouble()} read the next token, moving to following lines as
 * needed and leaving the rest of the line for the next call. {@link #nextLine()} and
 * {@link #nextDoubleArray()} take the rest of the current line, or the next line when the current
 * one is used up.
 */
public class LineParser {

    private final BufferedReader reader;

    /** The line being read, or null when it is used up. */
    private String line;

    private int position;

    public LineParser(InputStream input) {
        this.reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
    }

    /** @return the rest of the current line, or the next line; null at the end of the input. */
    public String nextLine() throws IOException {
        String result;
        if (line != null) {
            result = line.substring(position);
        } else {
            result = reader.readLine();
        }
        line = null;
        return result;
    }

    public int nextInt() throws IOException {
        return Integer.parseInt(nextToken());
    }

    public double nextDouble() throws IOException {
        return Double.parseDouble(nextToken());
    }

    /**
     * @return the numbers on the rest of the current line or, when only blanks are left there,
     *         on the next line.
     */
    public double[] nextDoubleArray() throws IOException {
        String text = line != null ? line.substring(position) : null;
        if (text == null || text.trim().length() == 0) {
            text = reader.readLine();
            if (text == null) {
                throw new EOFException("No more lines");
            }
        }
        line = null;
        String[] tokens = text.trim().split("\\s+");
        List<Double> values = new ArrayList<Double>(tokens.length);
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].length() > 0) {
                values.add(Double.valueOf(tokens[i]));
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).doubleValue();
        }
        return result;
    }

    private String nextToken() throws IOException {
        while (true) {
            if (line == null) {
                line = reader.readLine();
                position = 0;
                if (line == null) {
                    throw new EOFException("No more numbers");
                }
            }
            while (position < line.length() && Character.isWhitespace(line.charAt(position))) {
                position++;
            }
            if (position < line.length()) {
                int start = position;
                while (position < line.length() && !Character.isWhitespace(line.charAt(position))) {
                    position++;
                }
                return line.substring(start, position);
            }
            line = null;
        }
    }
}
