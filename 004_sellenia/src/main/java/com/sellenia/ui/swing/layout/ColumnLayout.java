package com.sellenia.ui.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * This is a layout manager which displays components in a row and divides the width evenly
 * between them. To use this layout choose it with
 * {@link Container#setLayout(java.awt.LayoutManager)}. The insets of the container
 * are respected.
 */
public class ColumnLayout implements LayoutManager2
{
    /**
     * The gap goes only between neighbouring columns, never before the first or after the last.
     */
    private int gapWidth = 5;

    public float getLayoutAlignmentX(Container target)
    {
        return 0;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0;
    }

    public void invalidateLayout(Container target)
    {
        // nothing special to do
    }

    public void addLayoutComponent(String name, Component comp)
    {
        // all components are placed in the order in which they are added
    }


    public void layoutContainer(Container parent)
    {
        int componentCount = parent.getComponentCount();
        // Returning here also avoids dividing by zero below.
        if(componentCount == 0) {
            // there are no components to handle
            return;
        }

        // calculate bounds of components
        Insets insets = parent.getInsets();

        // give every component the same width
        int totalSpace = getColumnGapCount(parent) * gapWidth + insets.left + insets.right;
        // Example: width 200, no insets and 3 components give 200 - 2 * 5 = 190 pixels for the
        // columns.
        int totalComponentWidth = parent.getWidth() - totalSpace;
        // Integer division leaves the remainder unused at the right edge. Example: 190 / 3 = 63,
        // leaving 1 pixel.
        int columnWidth = totalComponentWidth / componentCount;
        for(int i = 0; i < componentCount; i++) {
            Component component = parent.getComponent(i);
            // Column i starts one column width plus one gap further right. With width 63: x = 0,
            // 68 and 136.
            component.setBounds(insets.left + i * (columnWidth + gapWidth), insets.top,
                    columnWidth, parent.getHeight() - insets.top - insets.bottom);
        }
    }

    private int getColumnGapCount(Container parent)
    {
        return parent.getComponentCount() - 1;
    }

    /**
     * Each column is given the widest minimum width, because layoutContainer makes all columns
     * equally wide.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        int maxMinWidth = 0;
        for(int i = 0; i < parent.getComponentCount(); i++) {
            maxMinWidth = Math.max(maxMinWidth, parent.getComponent(i).getMinimumSize().width);
        }
        int maxMinHeight = 0;
        for(int i = 0; i < parent.getComponentCount(); i++) {
            maxMinHeight = Math.max(maxMinHeight, parent.getComponent(i).getMinimumSize().height);
        }

        Insets insets = parent.getInsets();
        return new Dimension(maxMinWidth * parent.getComponentCount() + getColumnGapCount(parent) * gapWidth
                + insets.left + insets.right, maxMinHeight + insets.top + insets.bottom);
    }

    /**
     * Example: preferred widths 40 and 60 with no insets give 2 * 60 + 5 = 125; the height is
     * the tallest preferred height. The insets of the container are added to both.
     */
    public Dimension preferredLayoutSize(Container target)
    {
        int maxPreferredWidth = 0;
        for (int i = 0; i < target.getComponentCount(); i++)
        {
            maxPreferredWidth = Math.max(maxPreferredWidth, target.getComponent(i)
                    .getPreferredSize().width);
        }

        int maxPreferredHeight = 0;

        for (int i = 0; i < target.getComponentCount(); i++)
        {
            maxPreferredHeight = Math.max(maxPreferredHeight, target.getComponent(i)
                    .getPreferredSize().height);
        }

        Insets insets = target.getInsets();
        return new Dimension(maxPreferredWidth * target.getComponentCount()
                + getColumnGapCount(target) * gapWidth + insets.left + insets.right,
                maxPreferredHeight + insets.top + insets.bottom);
    }

    /**
     * The same rule as the other sizes, using the largest maximum size.
     */
    public Dimension maximumLayoutSize(Container target)
    {
        int maxMaxWidth = 0;
        for(int i = 0; i < target.getComponentCount(); i++) {
            maxMaxWidth = Math.max(maxMaxWidth, target.getComponent(i).getMaximumSize().width);
        }
        int maxMaxHeight = 0;
        for(int i = 0; i < target.getComponentCount(); i++) {
            maxMaxHeight = Math.max(maxMaxHeight, target.getComponent(i).getMaximumSize().height);
        }
        Insets insets = target.getInsets();
        return new Dimension(maxMaxWidth * target.getComponentCount() + getColumnGapCount(target) * gapWidth
                + insets.left + insets.right, maxMaxHeight + insets.top + insets.bottom);
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        // all components are placed in the order in which they are added
    }

    public void removeLayoutComponent(Component comp)
    {
        // no special handling necessary
    }
}
