/*
 * Drives a mouse listener and a mouse-motion listener directly with synthetic AWT events, for
 * scripting clicks, double clicks, drags and moves. A click sends pressed, released and clicked in
 * that order; a drag sends pressed at the first point, dragged for every later point and released
 * at the last. Button events come from the inner factories, which stamp the time from the
 * timeSource and merge in the generator's mask, so calling shiftDown or controlDown first adds
 * those modifiers to every button event that follows. Movement events use the system clock and
 * carry no modifiers.
 */
package com.sellenia.ui.event;

import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.sitesurvey.time.FakeTimeSource;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MouseEventGenerator {
    private final Component source;
    private final MouseListener mouseListener;
    private final MouseMotionListener mouseMotionListener;
    /**
     * Clock for button events only; moveTo's events read System.currentTimeMillis instead.
     */
    private final TimeSource timeSource;
    /**
     * Modifier bits kept between calls and ORed into every factory-built event; changed only by
     * shiftDown, shiftUp and controlDown.
     */
    private int mask = 0;
    
    /**
     * Uses an anonymous empty Component as source, since AWT events need a non-null source.
     */
    public MouseEventGenerator(final MouseListener mouseListener, final MouseMotionListener mouseMotionListener) {
        this(createDummyComponent(), mouseListener, mouseMotionListener);
    }
    
    public MouseEventGenerator(final Component source, 
                               final MouseListener mouseListener, 
                               final MouseMotionListener mouseMotionListener) {
        // Defaults to the system clock for event timestamps.
        this(source, mouseListener, mouseMotionListener, SystemClock.timeSource());
    }
    
    public MouseEventGenerator(final Component source, 
                               final MouseListener mouseListener, 
                               final MouseMotionListener mouseMotionListener,
                               final TimeSource timeSource) {
        this.source = source; 
        this.mouseListener = mouseListener;
        this.mouseMotionListener = mouseMotionListener;
        this.timeSource = timeSource;
    }

    /**
     * Single left click: each of the three events has click count 1.
     */
    public void clickAt(final int x, final int y) {
        click(new LeftButtonMouseEventFactory(), x, y);
    }
    
    /**
     * Mimics AWT's rising click count: the first click's events carry count 1, the second click's
     * carry count 2, all at the same point.
     */
    public void doubleClickAt(final int x, final int y) {
        click(createLeftMouseEventFactory(), x, y);
        click(new LeftButtonMouseEventFactory(2), x, y);
    }
    
    /**
     * The given clock's addOneSecond runs between the two clicks; the event times move only if
     * that clock is also this generator's timeSource.
     */
    public void doubleClickAtWithOnceSecondDelay(final int x, final int y, final FakeTimeSource clock) {
        click(createLeftMouseEventFactory(), x, y);
        clock.addOneSecond();
        click(new LeftButtonMouseEventFactory(2), x, y);
    }
    
    public void rightClickAt(final int x, final int y) {
        click(new RightButtonMouseEventFactory(), x, y);
    }
    
    public void rightDoubleClickAt(final int x, final int y) {
        click(createRightMouseEventFactory(), x, y);
        click(new RightButtonMouseEventFactory(2), x, y);
    }
    
    /**
     * The factory marks all three events as popup triggers, not just the release, and each carries
     * the right-button mask and click count 1.
     */
    public void rightClickWithPopupTriggerOnMouseUpAt(final int x, final int y) {
        final MouseEventFactory factory = new RightButtonMouseEventFactory(1, true);
        mouseListener.mousePressed(factory.create(x, y)); 
        mouseListener.mouseReleased(factory.create(x, y)); 
        mouseListener.mouseClicked(factory.create(x, y));
    }
    
    /**
     * Each create call builds a fresh event, so the three events can have different timestamps if
     * the clock moves between them.
     */
    private void click(final MouseEventFactory factory, int x, int y) {
        mouseListener.mousePressed(factory.create(x, y)); 
        mouseListener.mouseReleased(factory.create(x, y)); 
        mouseListener.mouseClicked(factory.create(x, y));
    }
    
    /**
     * Example: drag(10, 10, 50, 20) sends pressed at (10,10), one dragged at (50,20) and released
     * at (50,20), all with the left-button mask.
     */
    public void drag(int fromX, int fromY, int toX, int toY) {
        drag(new Point(fromX, fromY), new Point(toX, toY));
    }

    public void rightDrag(int fromX, int fromY, int toX, int toY) {
        rightDrag(new Point(fromX, fromY), new Point(toX, toY));
    }
    
    public void middleDrag(int fromX, int fromY, int toX, int toY) {
        middleDrag(new Point(fromX, fromY), new Point(toX, toY));
    }
    
    /**
     * The varargs form defaults to the left button.
     */
    public void drag(Point...points) {
        leftDrag(points);
    }

    public void leftDrag(Point...points) {
        drag(createLeftMouseEventFactory(), points);
    }

    public MouseEventFactory createLeftMouseEventFactory() {
        return createLeftMouseEventFactory(1);
    }

    public MouseEventFactory createLeftMouseEventFactory(int clicks) {
        return new LeftButtonMouseEventFactory(clicks);
    }
    
    public void rightDrag(Point...points) {
        drag(createRightMouseEventFactory(), points);
    }
    
    public MouseEventFactory createRightMouseEventFactory() {
        return createRightMouseEventFactory(1);
    }
    
    public MouseEventFactory createRightMouseEventFactory(final int clicks) {
        return new RightButtonMouseEventFactory(clicks);
    }

    public void middleDrag(Point...points) {
        drag(createMiddleMouseEvent(), points);
    }

    public MouseEventFactory createMiddleMouseEvent() {
        return new MiddleButtonMouseEventFactory(1);
    }
    
    /**
     * With no points nothing is sent; with one point the press and release happen there with no
     * dragged events in between. No clicked event is sent at the end.
     */
    public void drag(final MouseEventFactory factory, Point...points) {
        final List<Point> pointList = Arrays.asList(points);
        final Iterator<Point> iter = pointList.iterator();

        if (iter.hasNext()) {
            Point current = iter.next();
            mouseListener.mousePressed(factory.create(current.x, current.y)); 

            while (iter.hasNext()) {
                current = iter.next();
                mouseMotionListener.mouseDragged(factory.create(
                                                                current.x, 
                                                                current.y));
            }
            
            // current still holds the last point after the loop, so the release happens where the
            // drag ended.
            mouseListener.mouseReleased(factory.create(current.x, current.y));
        }
    }

    public void moveTo(int x, int y) {
        mouseMotionListener.mouseMoved(createNoClickEvent(x, y));
    }

    private static Component createDummyComponent() {
        return new Component() {
            private static final long serialVersionUID = 1L;
        };
    }
    
    /**
     * Zero modifiers and zero click count; both the mask and the timeSource are ignored here.
     */
    private java.awt.event.MouseEvent createNoClickEvent(int x, int y) {
        return new java.awt.event.MouseEvent(source, 
                                             0, 
                                             System.currentTimeMillis(),
                                             0, 
                                             x, y, 
                                             0, 
                                             false);
    }  
   
    /**
     * Inner, not static, so each event reads the enclosing generator's source, mask and clock at
     * the moment create is called, not when the factory was made.
     */
    public abstract class MouseEventFactory {
        private final int clickCount;
        private final boolean popupTrigger;
        
        public MouseEventFactory() {
            this(1);
        }
    
        public MouseEventFactory(int clickCount) {
            this(clickCount, false);
        }
        
        public MouseEventFactory(int clickCount, boolean popupTrigger) {
            this.clickCount = clickCount;
            this.popupTrigger = popupTrigger;
        }
    
        /**
         * Modifiers are the button's own mask ORed with the generator's mask; for example, after
         * shiftDown a left-button event gets BUTTON1_DOWN_MASK | SHIFT_DOWN_MASK.
         */
        protected java.awt.event.MouseEvent createEvent(int x, int y, int mask, int button) {
            return new java.awt.event.MouseEvent(source, 
                                                 0, 
                                                 timeInMillisSinceEpoc(),
                                                 (mask|MouseEventGenerator.this.mask), 
                                                 x, y, 
                                                 clickCount, 
                                                 popupTrigger,
                                                 button);
        }
        
        /**
         * Subclasses fix the button; x and y are taken as coordinates within the source component.
         */
        public abstract java.awt.event.MouseEvent create(int x, int y);
    }
    
    private final class LeftButtonMouseEventFactory extends MouseEventFactory {
        public LeftButtonMouseEventFactory() {
            this(1);
        }

        public LeftButtonMouseEventFactory(int count) {
            super(count);
        }
        
        public java.awt.event.MouseEvent create(int x, int y) {
            return createEvent(x, y, java.awt.event.MouseEvent.BUTTON1_DOWN_MASK, java.awt.event.MouseEvent.BUTTON1);
        }
    }
    
    private final class RightButtonMouseEventFactory extends MouseEventFactory {
        public RightButtonMouseEventFactory() {
            this(1);
        }
    
        public RightButtonMouseEventFactory(int count) {
            this(count, false);
        }

        public RightButtonMouseEventFactory(int count, boolean popupTrigger) {
            super(count, popupTrigger);
        }

        public java.awt.event.MouseEvent create(int x, int y) {
            return createEvent(x, y, 
                               java.awt.event.MouseEvent.BUTTON3_DOWN_MASK, 
                               java.awt.event.MouseEvent.BUTTON3);
        }
    }
    
    private final class MiddleButtonMouseEventFactory extends MouseEventFactory {
        public MiddleButtonMouseEventFactory() {
            this(1);
        }
    
        public MiddleButtonMouseEventFactory(int count) {
            this(count, false);
        }

        public MiddleButtonMouseEventFactory(int count, boolean popupTrigger) {
            super(count, popupTrigger);
        }

        public java.awt.event.MouseEvent create(int x, int y) {
            return createEvent(x, y, 
                               java.awt.event.MouseEvent.BUTTON2_DOWN_MASK, 
                               java.awt.event.MouseEvent.BUTTON2);
        }
    }

    /**
     * Reads the time source's current instant through java.util.Date, so a non-system source
     * controls the event times.
     */
    private long timeInMillisSinceEpoc() {
        return timeSource.now().asJavaUtilDate().getTime();
    }

    /**
     * Passes a caller-built event straight to the listener, for sequences the factories don't
     * produce.
     */
    public void generateMousePressed(java.awt.event.MouseEvent event) {
        mouseListener.mousePressed(event); 
    }
    
    public void generateMouseDragged(java.awt.event.MouseEvent event) {
        mouseMotionListener.mouseDragged(event);
    }
    
    public void generateMouseReleased(java.awt.event.MouseEvent event) {
        mouseListener.mouseReleased(event); 
    }
    
    public void shiftDown() {
        this.mask |= java.awt.event.MouseEvent.SHIFT_DOWN_MASK;
    }
    
    /**
     * Clears only the shift bit; any control bit in mask is kept.
     */
    public void shiftUp() {
        this.mask &= ~java.awt.event.MouseEvent.SHIFT_DOWN_MASK;
    }
    
    /**
     * Once set, the control bit stays in mask for every later factory-built event from this
     * generator.
     */
    public void controlDown() {
        this.mask |= java.awt.event.MouseEvent.CTRL_DOWN_MASK;
    }
}
