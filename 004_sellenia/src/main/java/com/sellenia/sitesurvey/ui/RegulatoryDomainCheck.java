/*
 * A blocking startup check that asks for a regulatory domain when none is stored. check shows a
 * frame with RegulatoryDomainSelectionController's panel and OK and Cancel buttons, then waits on
 * a latch until the frame is closed. OK applies the selection and Cancel sets a flag; both dispose
 * the frame, and its windowClosed event releases the latch. Because those button actions run on
 * the event dispatch thread, check must be called off that thread.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class RegulatoryDomainCheck {
    /**
     * Counted down once by windowClosed, which releases the thread blocked in check.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private final JFrame frame = new JFrame(Messages.getString("RegulatoryDomainCheck.DialogTitle"));
    private final RegulatoryDomainSelectionController controller;
    /**
     * Written by the Cancel handler and read by wasCanceled once check has returned.
     */
    protected boolean cancelled;

    public RegulatoryDomainCheck() {
        Brand brand = Brand.getDefaultBrand();
        frame.setIconImage(brand.getApplicationIcon());
        // The window's close button does nothing, so only OK or Cancel can dispose the frame and
        // fire windowClosed.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                latch.countDown();
            }
        });
        
        controller = RegulatoryDomainSelectionController.create(brand);
    }
    
    public void check() {
        // When a domain is already stored, check returns immediately, no frame appears, and
        // wasCanceled stays false.
        if (!controller.isSelectionRequired()) {
            return;
        }
        
        frame.add(controller.createContentPanel(), BorderLayout.NORTH);
        frame.add(createButtonPanel(), BorderLayout.SOUTH);
        
        frame.pack();
        WindowUtilities.positionWindow(frame);
        
        frame.setVisible(true);
        
        waitUntilReady();
    }
    
    private JPanel createButtonPanel() {
        JPanel result = ButtonBarFactory.buildOKCancelBar(createOkButton(), createCancelButton());
        result.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        return result;
    }

    private JButton createCancelButton() {
        return new JButton(new CancelAction(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                cancelled = true;
                disposeFrame();
            }
        }));
    }

    private JButton createOkButton() {
        return new JButton(new OkAction(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                controller.apply();
                disposeFrame();
            }
        }));
    }
    
    /**
     * Interrupts are ignored and the wait resumes, so the caller stays blocked until the frame has
     * actually closed.
     */
    private void waitUntilReady() {
        while (latch.getCount() > 0) {
            try {
                latch.await();
            } catch (InterruptedException ignored) {
            }
        }
    }
    
    private void disposeFrame() {
        frame.dispose();
    }

    public boolean wasCanceled() {
        return cancelled;
    }
}
