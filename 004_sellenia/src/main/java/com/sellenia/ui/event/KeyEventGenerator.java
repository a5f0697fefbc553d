/*
 * Builds synthetic key-press events for Control, Enter and Space and hands each straight to one
 * KeyListener's keyPressed, without going through the AWT event queue. Every event gets the stored
 * source component and the current system time.
 */
package com.sellenia.ui.event;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyEventGenerator {
    
    private final Component source;
    private final KeyListener keyListener;

    public KeyEventGenerator(final Component source, final KeyListener keyListener) {
        this.source = source; 
        this.keyListener = keyListener;
    }

    /**
     * The anonymous empty Component gives events a non-null source, which the KeyEvent constructor
     * requires.
     */
    public KeyEventGenerator(final KeyListener keyListener) {
        this(createDummyComponent(), keyListener);
    }

    public void pressControl() {
        keyListener.keyPressed(createControlPressEvent());
    }

    public void pressEnter() {
        keyListener.keyPressed(createEnterPressEvent());
    }

    public void pressSpace() {
        keyListener.keyPressed(createSpacePressEvent());
    }

    private static Component createDummyComponent() {
        return new Component() {
            private static final long serialVersionUID = 1L;
        };
    }
    
    /**
     * Modifiers include CTRL_DOWN_MASK, so a listener asking isControlDown on this event gets true
     * as well as seeing VK_CONTROL.
     */
    private KeyEvent createControlPressEvent() {
        return new KeyEvent(source, 
                            0, 
                            System.currentTimeMillis(), 
                            KeyEvent.CTRL_DOWN_MASK, 
                            KeyEvent.VK_CONTROL,
                            KeyEvent.CHAR_UNDEFINED);
    }
    
    /**
     * No modifiers and no character; the listener sees only the VK_ENTER key code.
     */
    private KeyEvent createEnterPressEvent() {
        return new KeyEvent(source, 
                            0, 
                            System.currentTimeMillis(), 
                            0,  
                            KeyEvent.VK_ENTER,
                            KeyEvent.CHAR_UNDEFINED);
    }
    
    private KeyEvent createSpacePressEvent() {
        return new KeyEvent(source, 
                            0, 
                            System.currentTimeMillis(), 
                            0,  
                            KeyEvent.VK_SPACE,
                            KeyEvent.CHAR_UNDEFINED);
    }
}
