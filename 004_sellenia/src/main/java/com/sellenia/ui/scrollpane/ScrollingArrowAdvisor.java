/*
 * Lets a scrolled component tell, for a visible rectangle, whether an arrow should show for
 * scrolling up or down.
 */
package com.sellenia.ui.scrollpane;

import java.awt.Rectangle;

public interface ScrollingArrowAdvisor {
    
    enum Direction { UP, DOWN }

    boolean shouldOfferScrollingAdvice(Direction direction, Rectangle visibleRect);
    
}
