/*
 * Positions, sizes and creates windows and dialogs. Placement uses the golden ratio: a window is
 * centered horizontally and put about 38 percent of the way down the usable screen. createDialog
 * finds the owning Frame or Dialog for any component. Other helpers keep a window no smaller than
 * its preferred size, cap a dialog's height, wire Enter and Escape to buttons and actions, and
 * show a component in a test frame, optionally blocking until that frame closes.
 */
package com.sellenia.ui.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Various utilities for handling windows (JFrame, JDialog). The GOLDEN_RATIO
 * utilities create Dimensions in GOLDEN_RATIO to 1<br>
 * <br>
 * For example: <code>
 * JDialog dialog = new JDialog();  [size this yourself before packing...]<br>
 * dialog.pack();<br>
 * WindowUtilities.positionWindow(dialog);<br>
 * <br>
 * JFrame f = new JFrame();<br>
 *  &nbsp;<br>
 * JLabel hmm = new JLabel("HMM");<br>
 * f.getContentPane().add(hmm);                   //ADD your stuff<br>
 * f.pack();                                       //PACK it<br>
 * WindowUtilities.positionWindow(f);             //POSITION it<br>
 * f.setVisible(true);                             //LET's GO!<br>
 * </code>
 */
public class WindowUtilities {

    /**
     * Roughly 1.618.
     */
    public static final double GOLDEN_RATIO = (1d + Math.sqrt(5d)) / 2;

    public static void positionWindow(int screenWidth, int screenHeight, Window window) {
        int horizontalOffset = screenWidth / 2 - window.getWidth() / 2;
        // The window's top edge sits at screenHeight minus screenHeight divided by the ratio. For
        // a 1000 high screen that is 1000 minus 618, so 382. A 700 high window would overrun (382
        // plus 700 is more than 1000), so the check below moves it up to 300.
        int verticalOffset = screenHeight - (int) Math.round(screenHeight / GOLDEN_RATIO);
        if (verticalOffset + window.getHeight() > screenHeight) {
            verticalOffset = screenHeight - window.getHeight();
        }
        window.setLocation(horizontalOffset, verticalOffset);
    }

    public static void centerWindow(Window w) {
        // Maximum window bounds leave out areas such as a taskbar. Only its width and height are
        // used, so the offsets are measured from the screen origin.
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int horizontalOffset = (r.width - w.getSize().width) / 2;
        int verticalOffset = (r.height - w.getSize().height) / 2;
        w.setLocation(horizontalOffset, verticalOffset);
    }

    public static void positionWindow(Window window) {
        // Same origin handling as centerWindow: only the usable width and height are passed on.
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        positionWindow(r.width, r.height, window);
    }

    public static void waitUntilWindowClosed(Window window) {
        // The latch is counted down by windowClosed, which fires after the window is disposed. The
        // loop re-awaits after an interrupt and ends once the window is no longer visible.
        final CountDownLatch latch = new CountDownLatch(1);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                latch.countDown();
            }
        });
        // A window that is already hidden returns at once without waiting.
        while (window.isVisible()) {
            try {
                latch.await();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Creates a dialog.
     * <p/>
     * Technically allows parent component null. But don't do that.
     */
    public static JDialog createDialog(Component parent) {
        return createDialog(parent, null, false);
    }

    /**
     * Creates a dialog.
     * <p/>
     * Technically allows parent component null. But don't do that.
     */
    public static JDialog createDialog(Component parent, String title) {
        return createDialog(parent, title, false);
    }

    /**
     * Creates a dialog.
     * <p/>
     * Technically allows parent component null. But don't do that.
     */
    public static JDialog createDialog(Component parent, String title, boolean modal) {
        Window parentWindow = null;
        if (parent != null) {
            if (parent instanceof Window) {
                parentWindow = (Window) parent;
            } else {
                parentWindow = SwingUtilities.getWindowAncestor(parent);
            }
        } else {
            // With a null parent, getFrameForComponent supplies Swing's shared owner frame.
            parentWindow = JOptionPane.getFrameForComponent(parent);
        }
        JDialog d = null;
        if (parentWindow instanceof Frame) {
            d = new JDialog((Frame) parentWindow, title, modal);
        } else if (parentWindow instanceof Dialog) {
            d = new JDialog((Dialog) parentWindow, title, modal);
        }
        // Null is returned when the resolved window is neither a Frame nor a Dialog, for example
        // when the component has no window ancestor.
        return d;
    }

    /**
     * Prevents the given window from shrinking below its preferred size.
     *
     * @param w the window to be limited
     */
    public static void restrictMinimumSizeToPreferredSize(Window w) {
        // Each dimension is raised separately to at least its preferred value. With preferred 300
        // by 200, a resize to 250 by 400 becomes 300 by 400.
        w.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Component component = e.getComponent();
                Dimension actualSize = component.getSize();
                Dimension preferredSize = component.getPreferredSize();
                int allowedWidth = Math.max(actualSize.width, preferredSize.width);
                int allowedHeight = Math.max(actualSize.height, preferredSize.height);
                if ((allowedWidth != actualSize.width) || (allowedHeight != actualSize.height)) {
                    Dimension allowedSize = new Dimension(allowedWidth, allowedHeight);
                    component.setSize(allowedSize);
                }
            }
        });
    }

    public static Dimension createGoldenSectionByHeight(int height) {
        // A height of 100 gives 162 by 100.
        return new Dimension((int)Math.round(GOLDEN_RATIO * height), height);
    }

    public static Dimension createGoldenSectionByWidth(int width) {
        // A width of 100 gives 100 by 62.
        return new Dimension(width, (int) Math.round(width / GOLDEN_RATIO));
    }

    public static void showInFrame(Component component) {
        JFrame frame = new JFrame("<test>");
        // EXIT_ON_CLOSE ends the JVM when this frame is closed.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        showInFrame(component, frame);
    }

    public static void showInFrame(Component component, JFrame frame) {
        frame.getContentPane().add(component);
        frame.pack();
        WindowUtilities.positionWindow(frame);
        frame.setVisible(true);
    }

    public static void showInFrameAndWaitUntilClosed(Component component) {
        JFrame frame = new JFrame("<test>");
        // DISPOSE_ON_CLOSE disposes the frame, which fires windowClosed and releases
        // waitUntilWindowClosed.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        showInFrameAndWaitUntilClosed(component, frame);
    }

    public static void showInFrameAndWaitUntilClosed(Component component, JFrame frame) {
        showInFrame(component, frame);
        waitUntilWindowClosed(frame);
    }

    public static void assignShortcuts(JRootPane target, JButton okButton, Action cancelAction) {
        // Enter anywhere in the root pane triggers the OK button.
        target.setDefaultButton(okButton);
        // Escape is bound while the window has focus, and the action object itself serves as the
        // key into the action map on the next line.
        target.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), cancelAction); //$NON-NLS-1$
        target.getActionMap().put(cancelAction, cancelAction);
    }

    public static void limitHeightToScreenHeight(JDialog dialog) {
        // Uses the default screen, whichever screen the dialog is on.
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration();
        Rectangle screenBounds = gc.getBounds();
        Rectangle dialogBounds = dialog.getBounds();
        // Capped at screen height less the bottom inset. A 500 high dialog on a 1000 high screen
        // with a 40 inset stays 500.
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        int height = Math.min(screenBounds.height - screenInsets.bottom, dialogBounds.height);
        // Width is kept, and the height can only shrink, never grow.
        dialog.setSize(dialogBounds.width, height);
    }
}
