package com.sellenia.sitesurvey.report;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Builder for the cells in a table row. A single row may contain multiple cells.
 */
public class MultiCellBuilder {

    private final Font defaultFont;
    private final List<Cell> cells;

    /**
     * Every text chunk in this builder's cells uses this font.
     */
    public MultiCellBuilder(Font defaultFont) {
        this.defaultFont = defaultFont;
        cells = new ArrayList<Cell>();
    }

    /**
     * Cells built by this builder.
     */
    public List<Cell> getCells() {
        return cells;
    }

    /**
     * Add a cell with text.
     *
     * @param text   cell content as text
     * @param colspan number of columns the cell should span
     */
    public void addCellWithText(String text, int colspan) {
        Cell cell = new Cell();
        addTextToCell(text, cell);
        // colspan is how many table columns this one cell covers.
        cell.setColspan(colspan);
        cells.add(cell);
    }

    /**
     * Add a cell with text.
     *
     * @param text cell content as text
     */
    public void addCellWithText(String text) {
        Cell cell = new Cell();
        addTextToCell(text, cell);
        cells.add(cell);
    }

    private void addTextToCell(String text, Cell cell) {
        cell.add(new Chunk(text, defaultFont));
    }

    /**
     * Each part gets its own line, preceded by the same image. With no parts, an empty cell is
     * still added.
     */
    public void addCellWithImageAndTextInRows(BufferedImage image, String... parts) {
        Cell cell = new Cell();
        Image reportImage = createReportImage(image);
        for (String each:parts) {
            cell.add(new Chunk(reportImage, 0, 0));
            addTextToCell(each + "\n", cell);
        }
        cells.add(cell);
    }

    private Image createReportImage(BufferedImage image) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // The image is encoded as PNG and read back into a PDF image. Failures become
            // unchecked exceptions.
            ImageIO.write(image, "png",bout);
            return Image.getInstance(bout.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        }
    }

}
