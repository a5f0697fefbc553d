/*
 * Base for the control strip of one radio: a white rounded panel holding a selection button, tied
 * to the selected access points group through a GroupItemSelectionController, and a band and
 * channel selector. Subclasses supply updateRadioFromView, which runs when the user acts on the
 * selector, and updateRadioSpecificViewsFromRadio, which refreshes their own views.
 * updateViewFromRadio raises updatingFromModel around the refresh so that view events caused by it
 * can be told apart from user input. dispose releases the selection controller.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.Group;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class RadioController {

    static final Color VERY_LIGHT_GRAY = new Color(210, 210, 210);
    private final AccessPoint radio;
    protected final JBandChannelSelection bandChannelSelection;
    protected final JPanel component;
    /**
     * True only while updateViewFromRadio runs; subclasses can check it to ignore selector events
     * raised by a programmatic refresh.
     */
    protected boolean updatingFromModel;
    private GroupItemSelectionController<AccessPoint> radioSelectionController;
    protected final CommandExecutor executor;

    protected RadioController(AccessPoint radio,
                              Group<AccessPoint> selectedAccessPointsGroup,
                              CommandExecutor executor) {
        this.radio = radio;
        this.executor = executor;
        bandChannelSelection = new JBandChannelSelection();
        // The selector is filled from the radio before the action listener is attached, so this
        // initial fill cannot reach updateRadioFromView.
        updateBandChannelSelectionFromModel();
        bandChannelSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateRadioFromView();
            }
        });

        radioSelectionController = new GroupItemSelectionController<AccessPoint>(
                selectedAccessPointsGroup, radio, new TabSelectionButtonFactory()
                 .createSelectButton(), executor);

        component = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)) {

            @Override
            protected void paintComponent(Graphics g) {
                // Drawing on a copy keeps the rendering hints and color from leaking into the
                // Graphics that Swing reuses for children; the finally block disposes the copy
                // even if painting fails.
                Graphics2D g2 = (Graphics2D) g.create();
                try {
                    // We "decorate" this JPanel with a rounded rectangle to provide
                    // a nice background for the radio controller
                    g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                                        RenderingHints.VALUE_RENDER_QUALITY);
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                        RenderingHints.VALUE_ANTIALIAS_ON);
                    g2.setColor(getBackground());
                    int roundness = 6;
                    g2.fillRoundRect(0, 0, getWidth(), getHeight(), roundness,
                                     roundness);
                } finally {
                    g2.dispose();
                }
            }
        };

        component.setBackground(Color.WHITE);
        JComponent radioSelectionComponent = radioSelectionController.getComponent();
        radioSelectionComponent.setToolTipText(AccessPointBox.SELECTION_TOOLTIP);
        component.add(radioSelectionComponent);
        // Puts a fixed five-pixel gap between the selection button and the selector, since the
        // FlowLayout itself uses no gaps.
        component.add(Box.createRigidArea(new Dimension(5, 0)));
        component.add(bandChannelSelection);
    }

    public AccessPoint getRadio() {
        return radio;
    }

    protected abstract void updateRadioFromView();

    protected void updateBandChannelSelectionFromModel() {
        bandChannelSelection.setBandChannel(radio.getBandChannel());
        bandChannelSelection.setOrignalBandChannel(radio.getOriginalBandChannel());
    }

    public JComponent getComponent() {
        return component;
    }

    public final void updateViewFromRadio() {
        updatingFromModel = true;
        try {
            updateBandChannelSelectionFromModel();
            updateRadioSpecificViewsFromRadio();
            component.repaint();
        } finally {
            // Reset in finally so that an exception from a subclass refresh does not leave the
            // flag true for later events.
            updatingFromModel = false;
        }
    }

    protected abstract void updateRadioSpecificViewsFromRadio();

    public void dispose() {
        radioSelectionController.dispose();
    }
}
