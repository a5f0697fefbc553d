/*
 * Fills one table cell for a PDF built with the com.lowagie iText library. Plain text uses the
 * font given at construction, and italic text uses an italic copy of that font. Each add method
 * appends to the same Cell, which getCell exposes so it can be placed in a table.
 */
package com.sellenia.sitesurvey.report;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;

public class CellBuilder {

    private final Cell cell;
    private final Font defaultFont;

    public CellBuilder(Font defaultFont) {
        this.defaultFont = defaultFont;
        cell = new Cell();
    }
    
    public void addItalicText(String text) {
        getCell().add(new Chunk(text, createItalicFont()));
    }

    private Font createItalicFont() {
        // Copies the default font before setting the style, so the shared default font stays
        // unchanged.
        Font font = new Font(defaultFont);
        font.setStyle(Font.ITALIC);
        return font;
    }

    public void addText(String text) {
        getCell().add(new Chunk(text, defaultFont));
    }
    
    public void addImage(Image image) throws BadElementException {
        getCell().addElement(image);
    }

    public Cell getCell() {
        return cell;
    }

    public void addPhrase(String phrase) {
        try {
            cell.addElement(new Phrase(phrase, defaultFont));
        } catch (BadElementException e) {
            // Falls back to addError with the same text. If that also fails, a RuntimeException
            // wraps the error.
            addError(phrase);
        }
    }

    public void addError(String message) {
        try {
            getCell().addElement(new Phrase(message, defaultFont));
        } catch (BadElementException e) {
            throw new RuntimeException(e);
        }
    }

    public void addCenteredText(String text) {
        // The alignment applies to the whole cell, not only to this text.
        getCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        getCell().add(new Chunk(text, defaultFont));
    }
}
