/*
 * Builds a demo window with a table of measurements on the left, a column of two buttons in the
 * middle and a second table on the right whose rows are drawn as groups. show puts the three parts
 * in one GridBagLayout row, using the fill and minimumSizeNorth constraint helpers, then packs and
 * positions the frame. The right table tags each row with a GroupPosition in its first column. Its
 * model reports that column's class, so a custom renderer draws a bracket segment for the position
 * and shades rows by how many groups have started. The buttons have no actions attached, and both
 * tables hold fixed sample rows.
 */
package com.sellenia.sitesurvey.prototypes.accesspointmeasurementgrouping;

import com.sellenia.ui.util.WindowUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class AccessPointMeasurementGroupingPrototype {

    /**
     * Padding in pixels around the outer panel and the button panel; the right and bottom sides
     * use one pixel less than the top and left.
     */
    private static final int BORDER_SIZE = 12;

    /**
     * A row's place within a group: FIRST, MIDDLE and LAST draw the top, inside and bottom of a
     * bracket, while SOLE rows get no bracket lines.
     */
    enum GroupPosition {
        SOLE, FIRST, MIDDLE, LAST;
    }

    private void show() {
        JFrame frame = new JFrame("Proto");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE,
                                                    BORDER_SIZE,
                                                    BORDER_SIZE - 1,
                                                    BORDER_SIZE - 1));
        p.setLayout(new GridBagLayout());

        // Each add keeps the default gridx of RELATIVE, so the three parts land left to right in
        // one row. The two tables take weight 1 and share extra space, while the button panel
        // keeps its preferred size at the top.
        p.add(createMeasurementsComponent(), fill());
        p.add(createButtonsComponent(), minimumSizeNorth());
        p.add(createGroupingComponent(), fill());

        frame.setContentPane(p);
        frame.pack();
        WindowUtilities.positionWindow(frame);
        frame.setVisible(true);
    }

    /**
     * Constraints for a cell that keeps its preferred size, stays pinned to the top and has zero
     * weight, so it gets no extra space on resize.
     */
    private GridBagConstraints minimumSizeNorth() {
        GridBagConstraints cc = new GridBagConstraints();

        cc.fill = GridBagConstraints.NONE;
        cc.anchor = GridBagConstraints.NORTH;
        cc.weightx = 0;
        cc.weighty = 0;

        return cc;
    }

    private Component createButtonsComponent() {
        JPanel p = new JPanel();

        // Zero rows and one column let GridLayout stack any number of buttons vertically, all the
        // same size, with 4 pixels between them.
        p.setLayout(new GridLayout(0, 1, 0, 4));
        p.add(new JButton(">>"));
        p.add(new JButton("<<"));

        p.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE,
                                                    BORDER_SIZE,
                                                    BORDER_SIZE - 1,
                                                    BORDER_SIZE - 1));

        return p;
    }

    private Component createMeasurementsComponent() {
        JTable table = new JTable();
        // Clicking a header sorts this table's rows by that column.
        table.setAutoCreateRowSorter(true);

        DefaultTableModel tableModel = new DefaultTableModel();

        tableModel.addColumn("MAC");
        tableModel.addColumn("SSID");
        tableModel.addColumn("Channel");
        tableModel.addColumn("Grouped");

        tableModel.addRow(new Object[] {
                "00:00:00:00:00:A0",
                "heyerdahl",
                Integer.valueOf(11),
                "Yes" });

        tableModel.addRow(new Object[] {
                "00:00:00:00:00:B0",
                "heyerdahl",
                Integer.valueOf(6),
                "No" });

        table.setModel(tableModel);

        JScrollPane sp = new JScrollPane(table);

        return sp;
    }

    /**
     * Builds the grouped table. Row order in the model matters, because the renderer reads rows 0
     * to the current row to pick the shade.
     */
    private Component createGroupingComponent() {
        DefaultTableModel tableModel = new DefaultTableModel() {

            private static final long serialVersionUID = 1L;

            // Column 0 reports GroupPosition.class so JTable uses the renderer registered for
            // GroupPosition below.
            // Other columns keep DefaultTableModel's Object class and the default renderer.
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == 0) {
                    return GroupPosition.class;
                } else {
                    return super.getColumnClass(columnIndex);
                }
            }
        };

        // The first column has an empty header because it only shows the drawn bracket.
        tableModel.addColumn("");
        tableModel.addColumn("MAC");
        tableModel.addColumn("SSID");
        tableModel.addColumn("Channel");

        // Sample rows: one SOLE row followed by a three-row group running FIRST, MIDDLE, LAST.
        tableModel.addRow(new Object[] {
                GroupPosition.SOLE,
                "00:00:00:00:00:A0",
                "heyerdahl",
                Integer.valueOf(11) });

        tableModel.addRow(new Object[] {
                GroupPosition.FIRST,
                "00:00:00:00:00:B0",
                "heyerdahl",
                Integer.valueOf(11) });

        tableModel.addRow(new Object[] {
                GroupPosition.MIDDLE,
                "00:00:00:00:00:B0",
                "heyerdahl 2",
                Integer.valueOf(11) });

        tableModel.addRow(new Object[] {
                GroupPosition.LAST,
                "00:00:00:00:00:c0",
                "heyerdahl 3",
                Integer.valueOf(11) });

        JTable table = new JTable(tableModel);

        // Caps the bracket column at 24 pixels so it stays narrow next to the text columns.
        table.getColumnModel()
                .getColumn(0)
                .setMaxWidth(24);
        // No grid lines and no spacing between cells, so the vertical lines drawn in adjacent rows
        // meet and form one unbroken bracket per group.
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));

        // A single instance renders every GroupPosition cell. getTableCellRendererComponent runs
        // before each cell is painted, so the fields hold that cell's state for the following
        // paintComponent.
        table.setDefaultRenderer(GroupPosition.class, new DefaultTableCellRenderer() {

            private static final long serialVersionUID = 1L;

            // Two alternating background shades, indexed by usedColor.
            Color[] colors = new Color[] {
                    Color.WHITE,
                    Color.WHITE.darker() };

            // Either 0 or 1, set for the cell just prepared and read by paintComponent.
            int usedColor = 0;

            // Position of the cell just prepared; it selects which lines get drawn.
            GroupPosition value;

            @Override
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column) {
                this.value = (GroupPosition) value;
                // Flips between 0 and 1 for each FIRST cell in rows 0 to this row, so the shade
                // follows the count of groups started up to this row, not the render order. SOLE
                // rows keep the shade of the rows above them.
                usedColor = 0;
                // With the sample rows, row 0 (SOLE) counts no FIRST and gets 0, plain white. Rows
                // 1 to 3 each count the one FIRST in row 1 and get 1, the darker shade. A second
                // group would flip back to white.
                for (int r = 0; r <= row; r++) {
                    if (table.getValueAt(r, column) == GroupPosition.FIRST) {
                        usedColor = (usedColor + 1) % 2;
                    }
                }
                return super.getTableCellRendererComponent(table,
                                                           value,
                                                           isSelected,
                                                           hasFocus,
                                                           row,
                                                           column);
            }

            @Override
            protected void paintComponent(Graphics g) {
                Rectangle bounds = getBounds();

                // x1 and y mark the cell centre; for a 24 by 16 cell they are 12 and 8.
                int x1 = bounds.width / 2;
                int y = bounds.height / 2;

                // Drawing on a copy keeps the colour changes off the passed Graphics; dispose
                // releases the copy.
                Graphics2D g2 = (Graphics2D) g.create();

                g2.setColor(colors[usedColor]);
                // super.paintComponent is never called, so this fill replaces the label entirely:
                // no text and no selection background appear in this column.
                g2.fillRect(0, 0, bounds.width, bounds.height);

                g2.setColor(Color.BLACK);

                // SOLE has no case, so a SOLE cell shows only the background fill. Each other case
                // draws a horizontal stub from the centre to two pixels short of the right edge.
                switch (value) {
                    case MIDDLE:
                        // The vertical line spans the full height so it joins the rows above and
                        // below.
                        g2.drawLine(x1, 0, x1, bounds.height);
                        g2.drawLine(x1, y, bounds.width - 2, y);
                        break;

                    case FIRST:
                        // The vertical line starts at the centre and runs down, opening the
                        // bracket.
                        g2.drawLine(x1, y, x1, bounds.height);
                        g2.drawLine(x1, y, bounds.width - 2, y);
                        break;

                    case LAST:
                        // The vertical line runs from the top down to the centre, closing the
                        // bracket.
                        g2.drawLine(x1, 0, x1, y);
                        g2.drawLine(x1, y, bounds.width - 2, y);
                        break;
                }

                System.err.println(y);

                g2.dispose();
            }
        });

        JScrollPane jsp = new JScrollPane(table);

        return jsp;
    }

    /**
     * Constraints for a cell that grows in both directions and takes an equal share of extra
     * space.
     */
    private GridBagConstraints fill() {
        GridBagConstraints cc = new GridBagConstraints();

        cc.weightx = 1;
        cc.weighty = 1;
        cc.fill = GridBagConstraints.BOTH;

        return cc;
    }

    public static void main(String[] args) throws Exception {
        // The look and feel is set before any component is created, so every component in the
        // window uses it.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        AccessPointMeasurementGroupingPrototype prototype =
                new AccessPointMeasurementGroupingPrototype();

        prototype.show();
    }
}
