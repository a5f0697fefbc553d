/*
 * Builds a Swing editor for heatmap level settings: minimum, maximum and spacing number fields, an
 * open-ended check box for each end, a unit suffix label, and a combo box of color ranges whose
 * cells preview the resulting levels. The LevelsEditorView getters and setters read and write
 * these widgets directly. User edits in any of them are reported to registered listeners through
 * one shared UpdateSupport. The updatingColors flag is raised around programmatic combo box
 * changes so the combo's action listener does not report them as edits. The number fields must
 * hold values before the getters or the combo preview are used.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.ui.levels.LevelsPainter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DefaultLevelsEditorView implements LevelsEditorView {

    private JFormattedTextField minField;

    private JFormattedTextField spacingField;
    private JFormattedTextField maxField;
    private JPanel component;
    /**
     * Fans stateUpdated out to listeners added by addUpdateListener; the number fields, check
     * boxes and combo box all fire it.
     */
    private UpdateSupport updateSupport = new UpdateSupport();

    private JCheckBox minOpenCheckBox;
    private JCheckBox maxOpenCheckBox;
    private JLabel unitField;

    private JComboBox colorRangeComboBox;
    private ColorRangeEditor colorRangeEditor;
    /**
     * True while this class changes the combo box itself; the combo's action listener returns
     * early while it is set.
     */
    private boolean updatingColors;
    private boolean colorRangeEditorEnabled;

    /**
     * Inner panel holding every control; setEnabled shows or hides it, while component, the outer
     * wrapper, stays in place.
     */
    private JPanel editorPanel;

    /**
     * All widgets are built here, so every getter and setter can be called as soon as the view
     * exists.
     */
    public DefaultLevelsEditorView() {
        editorPanel = createEditorPanel();
        JPanel mainPanel = new JPanel();
        mainPanel.add(editorPanel);
        component = mainPanel;
    }

    private JPanel createEditorPanel() {
        minOpenCheckBox = createCheckBox();
        minField = createDecimalNumberField();
        spacingField = createDecimalNumberField();
        JLabel spacingFieldLabel = new JLabel(Messages.getString("DefaultLevelsEditorView.Spacing")); //$NON-NLS-1$
        spacingFieldLabel.setLabelFor(spacingField);

        maxField = createDecimalNumberField();
        unitField = new JLabel();
        maxOpenCheckBox = createCheckBox();

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(minOpenCheckBox);
        panel.add(minField);
        panel.add(new JLabel("-")); //$NON-NLS-1$
        panel.add(maxField);
        panel.add(unitField);
        panel.add(maxOpenCheckBox);

        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(spacingFieldLabel);
        panel.add(spacingField);
        colorRangeComboBox = createColorRangeComboBox();
        panel.add(colorRangeComboBox);
        if (colorRangeEditorEnabled) {
            final JButton updateColorsButton = new JButton(Messages.getString("DefaultLevelsEditorView.UpdateColors")); //$NON-NLS-1$
            updateColorsButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    updatingColors = true;
                    try {
                        colorRangeComboBox.removeAllItems();
                        List<ColorRange> ranges = ColorRange.createDefaultRanges();
                        for (ColorRange colorRange : ranges) {
                            colorRangeComboBox.addItem(colorRange);
                        }
                    } finally {
                        updatingColors = false;
                    }
                }
            });
            panel.add(updateColorsButton);
            colorRangeEditor = new ColorRangeEditor();
            colorRangeEditor.addUpdateListener(new UpdateListener() {

                @Override
                public void stateUpdated() {
                    ColorRange range = colorRangeEditor.getColorRange();
                    updatingColors = true;
                    colorRangeComboBox.addItem(range);
                    colorRangeComboBox.setSelectedItem(range);
                    updatingColors = false;
                    updateSupport.stateUpdated();
                }
            });
        }
        JPanel parentPanel = new JPanel(new BorderLayout());
        if (colorRangeEditorEnabled) {
            parentPanel.add(colorRangeEditor.getComponent());
        }
        parentPanel.add(panel, BorderLayout.SOUTH);
        return parentPanel;
    }

    /**
     * Starts with four built-in ranges; setColorRangeOptions can later replace them all.
     */
    private JComboBox createColorRangeComboBox() {
        final JComboBox colorRangeComboBox = new JComboBox(new Object[] { ColorRange.BLACK_WHITE,
                                                                          ColorRange.BLUE_GREEN_RED,
                                                                          ColorRange.BLUE_GREEN_YELLOW_RED,
                                                                          ColorRange.BLUE_ORANGE_RED });
        colorRangeComboBox.setRenderer(new DefaultListCellRenderer() {

            private Object value;

            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                // Keeps the cell's real value for paintComponent, then hands the superclass a
                // fixed run of letters to lay out instead, so each cell is sized by that text
                // rather than by the range's own string form.
                this.value = value;
                return super.getListCellRendererComponent(list,
                                                          "MMMMMMMMMMMMMMMM", //$NON-NLS-1$
                                                          index,
                                                          isSelected,
                                                          cellHasFocus);
            }

            // Draws a levels preview in place of the label text, because super.paintComponent is
            // never called; cells whose value is not a ColorRange, or whose range has no colors,
            // stay blank.
            @Override
            protected void paintComponent(Graphics g) {
                if (!(value instanceof ColorRange)) {
                    return;
                }
                Graphics2D g2 = (Graphics2D) g;
                ColorRange colorRange = (ColorRange) value;
                if (colorRange.getSize() == 0) {
                    return;
                }
                // Builds levels from the editor's current fields, so each repaint reflects the
                // latest min, max, spacing and open flags; every one of those fields must already
                // hold a number or doubleFrom fails.
                Levels levels = new Levels(new ConstantSpacingLimits(getMin(),
                                                                     getMax(),
                                                                     getSpacing(),
                                                                     isMinOpen(),
                                                                     isMaxOpen()),
                                           colorRange);
                LevelsPainter.paintLevels(g2, levels, getWidth(), getHeight());
            }
        });
        colorRangeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Skips notification for selection changes made by setColorRange,
                // setColorRangeOptions and the other programmatic updates that raise the flag.
                if (updatingColors) {
                    return;
                }
                // colorRangeEditor is only created when the editor panel builds one, hence the
                // null check before syncing it.
                if (colorRangeEditor != null) {
                    colorRangeEditor.setColors((ColorRange) colorRangeComboBox.getSelectedItem());
                }
                updateSupport.stateUpdated();
            }
        });
        return colorRangeComboBox;
    }

    private JCheckBox createCheckBox() {
        // Action events fire for user clicks, not for setSelected, so setMinOpen and setMaxOpen
        // change the box without notifying listeners.
        JCheckBox checkBox = new JCheckBox(Messages.getString("DefaultLevelsEditorView.OpenCheckBoxTitle")); //$NON-NLS-1$
        checkBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateSupport.stateUpdated();
            }
        });
        return checkBox;
    }

    private PropertyChangeListener createPropertyChangeListener() {
        return new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateSupport.stateUpdated();
            }
        };
    }

    private JFormattedTextField createDecimalNumberField() {
        // The locale's number format parses input to a Long or a Double; doubleFrom accepts either
        // through Number.
        JFormattedTextField field = new JFormattedTextField(NumberFormat.getNumberInstance());
        field.setColumns(5);
        // Listens to the committed value only, so listeners hear of an edit once the field commits
        // it, and also when setMin, setMax or setSpacing store a different value.
        field.addPropertyChangeListener("value", createPropertyChangeListener()); //$NON-NLS-1$
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        return field;
    }

    @Override
    public void setMin(double min) {
        minField.setValue(min);
    }

    @Override
    public double getMin() {
        return doubleFrom(minField);
    }

    @Override
    public void setSpacing(double spacing) {
        spacingField.setValue(spacing);
    }

    @Override
    public double getSpacing() {
        return doubleFrom(spacingField);
    }

    @Override
    public void setMax(double max) {
        maxField.setValue(max);
    }

    @Override
    public double getMax() {
        return doubleFrom(maxField);
    }

    /**
     * getValue returns null until a value has been set or committed, and this then throws; call
     * the matching setter first.
     */
    private double doubleFrom(JFormattedTextField field) {
        Number number = (Number) field.getValue();
        return number.doubleValue();
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    @Override
    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Hides the controls instead of disabling them, so the outer panel's flow layout gives
        // them no room while they are off.
        editorPanel.setVisible(enabled);
    }

    @Override
    public boolean isMaxOpen() {
        return maxOpenCheckBox.isSelected();
    }

    @Override
    public boolean isMinOpen() {
        return minOpenCheckBox.isSelected();
    }

    @Override
    public void setMaxOpen(boolean open) {
        maxOpenCheckBox.setSelected(open);
    }

    @Override
    public void setMinOpen(boolean open) {
        minOpenCheckBox.setSelected(open);
    }

    @Override
    public void setUnitFormat(UnitFormat unitFormat) {
        unitField.setText(unitFormat.getSuffix());
    }

    @Override
    public void setColorRange(ColorRange colorRange) {
        // Suppresses the action event that setSelectedItem fires, and the finally block clears the
        // flag even if selection throws.
        updatingColors = true;
        try {
            colorRangeComboBox.setSelectedItem(colorRange);
            // Repaints the closed combo so its preview shows the newly selected range.
            colorRangeComboBox.repaint();
        } finally {
            updatingColors = false;
        }
    }

    @Override
    public ColorRange getColorRange() {
        return (ColorRange) colorRangeComboBox.getSelectedItem();
    }

    @Override
    public void setColorRangeOptions(List<ColorRange> colorRanges) {
        // removeAllItems, and adding the first item to the emptied model, both change the
        // selection and fire action events; the flag keeps these from reaching listeners. An empty
        // list leaves no selection, so getColorRange then returns null.
        updatingColors = true;
        try {
            colorRangeComboBox.removeAllItems();
            for (ColorRange colorRange : colorRanges) {
                colorRangeComboBox.addItem(colorRange);
            }
        } finally {
            updatingColors = false;
        }
    }

}
