/*
 * Draws the notes column as a button. It shows an empty-page icon when a survey has no description
 * and a page icon when it has one. One instance serves every cell: each call sets the icon and
 * colours again and returns the same component.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.survey.Survey;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.table.TableCellRenderer;

public class NotesTableCellRenderer extends JButton implements TableCellRenderer {

    /**
     * Both icons are loaded once, when the class loads, and shared by all renderers.
     */
    private final static Icon NO_NOTES_ICON = IconManager.getIcon("paper_empty.png");
    private final static Icon NOTES_ICON = IconManager.getIcon("paper.png");

    public NotesTableCellRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
        setUI(new BasicButtonUI());

        // Passing null gives the button the no-notes icon before its first render.
        updateStateWith(null);
        setToolTipText(Messages.getString("NotesTableCellRenderer.toolTip")); //$NON-NLS-1$
    }

    public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column)
    {
        updateStateWith(value);
        if(isSelected)
        {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }

    private void updateStateWith(Object value)
    {
        if(value instanceof Survey)
        {
            Survey survey = (Survey)value;
            // isEmpty needs a non-null description; an empty string counts as no notes.
            if (survey.getDescription().isEmpty())
            {
                setIcon(NO_NOTES_ICON);
            }
            else
            {
                setIcon(NOTES_ICON);
            }
        }
        else
        {
            // Any value that is not a Survey, null included, shows the no-notes icon.
            setIcon(NO_NOTES_ICON);
        }
    }
}
