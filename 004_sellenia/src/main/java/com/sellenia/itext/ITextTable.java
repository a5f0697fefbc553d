/*
 * Collects a header row and string rows with a horizontal alignment per column, then writes them
 * as one iText Table into a Document. Alignments are validated when the object is built, and each
 * added row is length-checked against the headers. addToDocument builds a fresh Table from the
 * collected data every time it is called.
 */
package com.sellenia.itext;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ITextTable {

    private static final String CENTER_ALIGN = "center";
    private static final String RIGHT_ALIGN = "right";
    private static final String LEFT_ALIGN = "left";
    
    private final String[] headers;
    /**
     * Row arrays are stored as passed, so later changes to a caller's array show up in the output.
     */
    private final List<String[]> rows = new ArrayList<String[]>();
    private final String[] alignments;
    private static final String[] ALLOWED_ALIGNMENTS = {LEFT_ALIGN, RIGHT_ALIGN, CENTER_ALIGN};

    public ITextTable(String[] headers) {
        this(headers, null);
    }

    public ITextTable(String[] headers, String[] alignments) {
        this.headers = Arrays.copyOf(headers, headers.length);
        this.alignments = checkAlignments(alignments);
    }

    private String[] checkAlignments(String[] alignments) {
        // Length is checked before anything else. A null array means every column is left-aligned,
        // while three headers with alignments {"left","right"} are rejected.
        if (alignments != null && alignments.length != headers.length) {
            throw new IllegalArgumentException("must specify alignment for every column");
        }
        if (alignments == null) {
            return leftAlignments(headers.length);
        }
        validateAlignments(alignments);
        return Arrays.copyOf(alignments, alignments.length);
    }

    private static void validateAlignments(String[] alignments) {
        for (String alignment : alignments) {
            boolean ok = false;
            for (String good : ALLOWED_ALIGNMENTS) {
                // Matching is exact and case-sensitive, so "Right" or a null entry fails.
                if (good.equals(alignment)) {
                    ok = true;
                }
            }
            if (!ok) {
                throw new IllegalArgumentException("alignment spec " + alignment + " illegal");
            }
        }
    }

    public void addRow(String[] cellValues) {
        if (headers.length != cellValues.length) {
            throw new IllegalArgumentException("wrong amount of cells on row");
        }
        rows.add(cellValues);
    }

    public void addToDocument(Document document) throws DocumentException {
        Table table = new Table(headers.length);
        // Headers go in before rows because endHeaders marks the cells added so far as the table's
        // header rows.
        table.setPadding(3);
        addHeaders(table);
        addRows(table);
        document.add(table);
    }

    private void addHeaders(Table table) {
        for (int i = 0; i < headers.length; i++) {
            Cell cell = new Cell(headers[i]);
            cell.setHorizontalAlignment(alignments[i]);
            cell.setHeader(true);
            table.addCell(cell);
        }
        table.endHeaders();
    }

    private void addRows(Table table) {
        for (String[] row : rows) {
            // Each cell takes the alignment of its column index; addRow ensured that the row
            // length equals the header count.
            for (int i = 0; i < row.length; i++) {
                Cell cell = new Cell(row[i]);
                cell.setHorizontalAlignment(alignments[i]);
                table.addCell(cell);
            }
        }
    }

    private static String[] leftAlignments(int num) {
        String[] alignments = new String[num];
        for (int i = 0; i < alignments.length; i++) {
            alignments[i] = LEFT_ALIGN;
        }
        return alignments;
    }


}
