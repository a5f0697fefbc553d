package com.sellenia.ui.graphics;

/**
 * Slot for giving an element which is not known at constrution
 * time.
 */
public class SlotElement extends AbstractGraphicsElementDecorator {
    
    public SlotElement() {
        // Until setElement is called, every call forwards to an empty element.
        super(new NullGraphicsElement());
    }
    
    public void setElement(GraphicsElement element) {
        if (element == null) {
            throw new IllegalArgumentException("element null");
        }
        // Null is refused, so the slot always has an element to forward to.
        this.delegate = element;
    }
}
