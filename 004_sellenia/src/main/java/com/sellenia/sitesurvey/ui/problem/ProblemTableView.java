/*
 * Wraps a one-column problem table in a scroll pane and links row selection to the shared
 * ActiveMapSelection. When the selected row holds a MapRelatedWarning, that warning's map becomes
 * the active map. Other problem types are listed, but selecting them changes nothing.
 */
package com.sellenia.sitesurvey.ui.problem;

import com.sellenia.sitesurvey.model.map.problems.MapRelatedWarning;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.problems.Problem;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProblemTableView {

    private ProblemTableModel tableModel = new ProblemTableModel();

    private JScrollPane component;

    public ProblemTableView(ActiveMapSelection activeMapSelection) {
        JTable table = new JTable(tableModel);
        updateActiveMapWhenProblemIsSelected(activeMapSelection, table);
        component = new JScrollPane(table);
    }

    public void setProblems(List<Problem> problems) {
        tableModel.setProblems(problems);
    }

    public JComponent getComponent() {
        return component;
    }

    private void updateActiveMapWhenProblemIsSelected(final ActiveMapSelection activeMapSelection,
            final JTable table) {
        // With single selection, getSelectedRow names the one chosen row, so each selection leads
        // to at most one map.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = table.getSelectedRow();
                // -1 means no row is selected, as happens when the rows are replaced, so there is
                // no entity to look up.
                if (selectedRow == -1) {
                    return;
                }

                // The view row index is passed straight to the model as an entity index; the two
                // line up only while the table is neither sorted nor filtered.
                Object valueAt = tableModel.getEntity(selectedRow);

                if (valueAt instanceof MapRelatedWarning) {
                    MapRelatedWarning warning = (MapRelatedWarning) valueAt;
                    activeMapSelection.select(warning.getMap());
                }
            }
        });
    }

}
