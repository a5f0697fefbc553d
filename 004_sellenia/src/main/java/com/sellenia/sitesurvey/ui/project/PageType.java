/*
 * Paper formats offered for output, each holding the matching page rectangle from the lowagie
 * PageSize constants.
 */
package com.sellenia.sitesurvey.ui.project;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

public enum PageType {
    A4(PageSize.A4), LETTER(PageSize.LETTER);
    
    private final Rectangle size;

    PageType(Rectangle size) {
        this.size = size;
    }
    
    public Rectangle getSize() {
        return size;
    }
}
