/*
 * Swing editor for a colour range. A colour chooser sits above a row holding an interpolation
 * combo box and one toggle button per colour. Each button stores its colour as its foreground, and
 * a shared button UI paints it as a solid block, so the buttons list, in order, is the range's
 * colour list. Selecting a button loads its colour into the chooser, and picking in the chooser
 * recolours the selected button. Popup menus insert or remove colours by rebuilding everything
 * through setColors. The updatingView flag silences listeners during changes made from code, and
 * update listeners are told after edits through the combo, the chooser or a popup menu.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.color.ColorInterpolation;
import com.sellenia.sitesurvey.color.NearestHueHSBColorInterpolation;
import com.sellenia.sitesurvey.color.RGBColorInterpolation;
import com.sellenia.sitesurvey.color.RadialHSBColorInterpolation;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.ui.menu.PopupMouseListenerAdapter;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonUI;

public class ColorRangeEditor {

    /**
     * A single static UI shared by every colour button of every editor; each button's colour lives
     * in its own foreground.
     */
    private static final ButtonUI BUTTON_UI = createButtonUI();

    private JComponent panel;
    /**
     * Colour buttons in range order. Each setColors call rebuilds the list from scratch, and
     * indexOf on it gives a colour's position.
     */
    private List<AbstractButton> buttons = new ArrayList<AbstractButton>();
    private JPanel colorPanel;
    private JColorChooser colorChooser;
    private UpdateSupport updateSupport = new UpdateSupport();
    private JComboBox interpolationComboBox;
    /**
     * True while the view is changed from code. The combo and chooser listeners return early while
     * it is set, so no recolouring or update event follows.
     */
    private boolean updatingView;

    public ColorRangeEditor() {
        this.colorChooser = new JColorChooser();
        this.colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.colorChooser.setPreviewPanel(new JLabel(Messages.getString("ColorRangeEditor.Preview"))); //$NON-NLS-1$
        JPanel controlsPanel = new JPanel(
                new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.interpolationComboBox = new JComboBox(
                new Object[] { RGBColorInterpolation.INSTANCE,
                        NearestHueHSBColorInterpolation.INSTANCE,
                        RadialHSBColorInterpolation.INSTANCE });
        // setSelectedItem in setColors can fire this ActionEvent too, and the flag check drops it;
        // only user picks notify listeners.
        this.interpolationComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updatingView) {
                    return;
                }
                updateSupport.stateUpdated();
            }
        });
        controlsPanel.add(this.interpolationComboBox);
        controlsPanel.add(this.colorPanel);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(this.colorChooser, "North"); //$NON-NLS-1$
        mainPanel.add(controlsPanel, "South"); //$NON-NLS-1$
        // Applies the chooser colour to the selected button, at most one because the buttons share
        // a ButtonGroup, then notifies listeners.
        this.colorChooser.getSelectionModel()
                .addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        if (updatingView) {
                            return;
                        }
                        for (AbstractButton button : buttons) {
                            if (button.isSelected()) {
                                button.setForeground(
                                        colorChooser.getColor());
                            }
                        }
                        updateSupport.stateUpdated();
                    }
                });
        this.panel = mainPanel;
        // Starts with the blue-green-red preset, so a fresh editor shows that range.
        setColors(ColorRange.BLUE_GREEN_RED);
    }

    /**
     * Rebuilds the buttons for the range without notifying listeners. A null range leaves an empty
     * row and keeps the previous combo selection. The finally block clears the flag on every path,
     * including that early return.
     */
    public void setColors(ColorRange range) {
        this.updatingView = true;
        try {
            this.colorPanel.removeAll();
            this.buttons.clear();
            if (range == null) {
                return;
            }
            this.interpolationComboBox
                    .setSelectedItem(range.getColorInterpolation());
            // A fresh group is made on each rebuild, so only this range's buttons are mutually
            // exclusive.
            ButtonGroup buttonGroup = new ButtonGroup();
            for (int i = 0; i < range.getSize(); i++) {
                final Color color = range.getColor(i);
                final JToggleButton button = new JToggleButton(Messages.getString("ColorRangeEditor.Color")); //$NON-NLS-1$
                button.setPreferredSize(new Dimension(40, 30));
                this.buttons.add(button);
                // Clicking a button loads its colour into the chooser under the flag, so the
                // chooser listener neither writes it back nor fires an update.
                button.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        updatingView = true;
                        try {
                            colorChooser.setColor(button.getForeground());
                        } finally {
                            updatingView = false;
                        }

                    }
                });
                button.addMouseListener(new PopupMouseListenerAdapter() {

                    @Override
                    protected void showPopup(Object o, int x, int y) {
                        JPopupMenu popupMenu = new JPopupMenu();
                        JMenuItem insertMenuItem = new JMenuItem(
                                createInsertAction(button));
                        popupMenu.add(insertMenuItem);
                        JMenuItem removeMenuItem = new JMenuItem(
                                createRemoveAction(button));
                        popupMenu.add(removeMenuItem);
                        popupMenu.show(button, 0, button.getHeight());
                    }

                });
                buttonGroup.add(button);
                // The UI is set after the 40x30 preferred size above, which the shared UI's size
                // methods depend on.
                button.setUI(BUTTON_UI);
                button.setForeground(color);
                this.colorPanel.add(button);
            }
            // setSelected fires no ActionEvent, so the chooser is synced to this first colour here.
            if (!this.buttons.isEmpty()) {
                this.buttons.get(0).setSelected(true);
                this.colorChooser.setColor(this.buttons.get(0).getForeground());
            }
            // Revalidate so the layout picks up the replaced buttons.
            this.colorPanel.revalidate();
        } finally {
            this.updatingView = false;
        }
    }

    /**
     * Reads the colours back from the button foregrounds in order and applies the interpolation
     * currently selected in the combo box.
     */
    public ColorRange getColorRange() {
        ColorInterpolation interpolation = (ColorInterpolation) this.interpolationComboBox.getSelectedItem();
        return ColorRange.createTranslucent(listColors()).using(interpolation);
    }

    private List<Color> listColors() {
        List<Color> colors = new ArrayList<Color>(this.buttons.size());
        for (AbstractButton button : this.buttons) {
            colors.add(button.getForeground());
        }
        return colors;
    }

    private static ButtonUI createButtonUI() {
        return new BasicButtonUI() {
            final Border border = BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color.WHITE),
                    BorderFactory.createLineBorder(Color.BLACK));

            // Both sizes defer to the component's preferred size. JComponent returns an explicitly
            // set preferred size without asking the UI, which is why setColors gives each button
            // one.
            @Override
            public Dimension getMinimumSize(JComponent c) {
                return c.getPreferredSize();
            }

            @Override
            public Dimension getPreferredSize(JComponent c) {
                return c.getPreferredSize();
            }

            // Fills the whole button with its foreground colour instead of drawing text; the
            // selected button also gets a white outer and black inner outline.
            @Override
            public void paint(Graphics g, JComponent c) {
                g.setColor(c.getForeground());
                g.fillRect(0, 0, c.getWidth(), c.getHeight());

                AbstractButton button = (AbstractButton) c;
                if (button.isSelected()) {
                    this.border.paintBorder(c, g, 0, 0, c.getWidth(),
                            c.getHeight());
                }
            }
        };

    }

    public void addUpdateListener(UpdateListener listener) {
        this.updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        this.updateSupport.removeUpdateListener(listener);
    }

    /**
     * Standalone demo that shows a default editor in a window using the system look and feel.
     */
    public static void main(String[] args) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException,
            UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        JFrame frame = new JFrame(Messages.getString("ColorRangeEditor.Title")); //$NON-NLS-1$
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new ColorRangeEditor().getComponent());
        frame.pack();
        WindowUtilities.positionWindow(frame);
        frame.setVisible(true);
    }

    public Component getComponent() {
        return this.panel;
    }

    private AbstractAction createInsertAction(final JToggleButton button) {
        return new AbstractAction(Messages.getString("ColorRangeEditor.InsertActionName")) { //$NON-NLS-1$
            @Override
            public void actionPerformed(ActionEvent e) {
                // Duplicates the clicked colour in place: with [A, B, C] and B clicked, index is 1
                // and the list becomes [A, B, B, C]. The rebuild keeps the current interpolation
                // and selects the first button again. Listeners are notified here because
                // setColors does not notify them.
                int index = buttons.indexOf(button);
                List<Color> colors = listColors();
                colors.add(index, colors.get(index));
                setColors(new ColorRange(colors).using((ColorInterpolation) interpolationComboBox.getSelectedItem()));
                updateSupport.stateUpdated();
            }
        };
    }

    private AbstractAction createRemoveAction(final JToggleButton button) {
        return new AbstractAction(Messages.getString("ColorRangeEditor.RemoveActionName")) { //$NON-NLS-1$
            @Override
            public void actionPerformed(ActionEvent e) {
                // Drops the clicked colour: [A, B, C] with B clicked gives [A, C]. Removing the
                // last colour leaves no buttons, and the chooser keeps its old colour.
                int index = buttons.indexOf(button);
                List<Color> colors = listColors();
                colors.remove(index);
                setColors(new ColorRange(colors).using((ColorInterpolation) interpolationComboBox.getSelectedItem()));
                updateSupport.stateUpdated();
            }
        };
    }
}
