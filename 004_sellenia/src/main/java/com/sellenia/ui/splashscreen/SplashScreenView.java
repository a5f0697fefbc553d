/*
 * Shows an image in an undecorated window owned by the given frame, centered on screen, and later
 * disposes of it. show must run before hide, which reads the start time and the window that show
 * sets.
 */
package com.sellenia.ui.splashscreen;

import com.sellenia.ui.util.WindowUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class SplashScreenView
{
    private final Icon image;
    private JWindow window;
    private long showTime;
    private final JFrame frame;


    public SplashScreenView(JFrame frame, Icon image)
    {
        this.frame = frame;
        this.image = image;
    }

    public void show()
    {
        showTime = System.currentTimeMillis();
        window = new JWindow(frame);
        window.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // A click closes the splash only once the owner frame is visible.
                if(frame.isVisible()) {
                    window.dispose();
                }
            }
        });
        window.getContentPane().add(new JLabel(image));
        window.pack();
        WindowUtilities.centerWindow(window);
        window.setVisible(true);
        window.toFront();
    }

    public void hide(long millisFromShowing)
    {
        // Remaining time: asking for 3000 ms after 1000 ms of showing gives a delay of 2000; if
        // that time has already passed, the delay is 0.
        int delay = (int)Math.max(0, millisFromShowing - (System.currentTimeMillis() - showTime));
        Timer timer = new Timer(delay, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                window.dispose();
            }
        });
        // Fires once, on the Swing event thread.
        timer.setRepeats(false);
        timer.start();
    }
}
