/*
 * Swing table model that lists Problem objects in a single description column. setProblems
 * replaces every row at once and notifies the model's listeners, so attached tables redraw.
 */
package com.sellenia.sitesurvey.ui.problem;

import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.util.ArrayList;
import java.util.List;

public class ProblemTableModel extends AbstractObjectTableModel<Problem> {

    private static final long serialVersionUID = 1L;

    public ProblemTableModel() {
        super(createColumns());
    }

    private static List<PropertyColumn<Problem>> createColumns() {
        final List<PropertyColumn<Problem>> columns = new ArrayList<PropertyColumn<Problem>>();
        columns.add(new DescriptionPropertyColumn());
        return columns;
    }

    public void setProblems(List<Problem> problems) {
        // Clearing first makes this a full replacement rather than an append. The elements are
        // copied into the inherited objects list; the caller's list itself is not kept.
        objects.clear();
        objects.addAll(problems);
        fireTableDataChanged();
    }
}
