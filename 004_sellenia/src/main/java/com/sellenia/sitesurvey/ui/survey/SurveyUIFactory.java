/*
 * Builds the Swing survey table and its right-click menu, and turns menu choices into changes on
 * the selected surveys. The constructor creates one table model from the repository and command
 * executor. Every table made by createTabbedScrollableSurveyTable shares that model and the
 * injected SurveyTableSelection. The table's selection listener pushes the chosen surveys into
 * SurveyTableSelection, and the popup actions read that selection back when they run. Flag and
 * delete actions go through the CommandExecutor, each wrapped in an AtomicOperationCommand; the
 * inspect action instead hands the single selected survey to the SurveyInspector and then calls
 * activate.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.selection.SurveyTableSelection;
import com.sellenia.sitesurvey.ui.Messages;
import com.sellenia.sitesurvey.ui.TabbedTableFactory;
import com.sellenia.sitesurvey.ui.repository.RepositoryTableModel;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspector;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.ui.menu.PopupMouseListenerAdapter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class SurveyUIFactory {
    private final CommandExecutor commandExecutor;
    private final RepositoryTableModel<Survey> surveyTableModel;
    private final SurveyInspector surveyInspector;
    private final JFrame frame;
    private final SurveyTableSelection surveyTableSelection;

    public SurveyUIFactory(SurveyRepository surveyRepository, CommandExecutor commandExecutor,
            SurveyInspector surveyInspector, JFrame frame, SurveyTableSelection surveyTableSelection) {
        this.commandExecutor = commandExecutor;
        this.surveyInspector = surveyInspector;
        this.frame = frame;
        this.surveyTableSelection = surveyTableSelection;
        // The model is built once here, so all tables created by this factory show and edit the
        // same rows.
        surveyTableModel = new SurveyTableModelFactory(surveyRepository, commandExecutor).create();
    }

    public JComponent createTabbedScrollableSurveyTable() {
        final JTable table = new JTable(surveyTableModel);
        TabbedTableFactory.fixCellEditorsForTable(table);
        // Sorting can reorder view rows, which is why the selection listener below converts each
        // view index to a model index before reading the entity.
        table.setRowSorter(createRowSorter());

        // createRowSorter uses the same SurveyTableModelFactory.getNotesColumnIndex(), so the
        // renderer, the editor and the sort comparator all stay on one column.
        TableColumn notesColumn = table.getColumnModel().getColumn(SurveyTableModelFactory.getNotesColumnIndex());
        notesColumn.setCellRenderer(new NotesTableCellRenderer());
        notesColumn.setCellEditor(new NotesCellEditor(frame, commandExecutor));

        SurveyTableModelFactory.defaultSurveyColumnWidths(table.getColumnModel());

        final ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are ignored; an empty selection clears surveyTableSelection.
                if (!e.getValueIsAdjusting()) {
                    // On an empty selection both indices are -1, so the loop body never runs.
                    // Within min..max, isSelectedIndex skips the gaps of a non-contiguous
                    // selection. For example, selecting view rows 1 and 4 gives min 1 and max 4,
                    // and only rows 1 and 4 are added.
                    int max = selectionModel.getMaxSelectionIndex();
                    int min = selectionModel.getMinSelectionIndex();
                    List<Survey> surveys = new ArrayList<Survey>();
                    for (int i = min; i <= max; i++) {
                        if (selectionModel.isSelectedIndex(i)) {
                            // Needed because the sorter may show model row 3 at view row 0, so
                            // using i directly would pick the wrong survey.
                            int modelIndex = table.convertRowIndexToModel(i);
                            surveys.add(surveyTableModel.getEntity(modelIndex));
                        }
                    }
                    surveyTableSelection.select(surveys);
                    return;
                }
            }
        });

        table.addMouseListener(new PopupMouseListenerAdapter() {
            protected void showPopup(Object source, int x, int y) {
                // The menu is rebuilt on every popup, so the inspect action's enabled state and
                // the feature-gated testing items reflect the selection and feature setting at
                // that moment.
                JPopupMenu popupMenu = createPopupMenu(surveyTableSelection);
                popupMenu.show(table, x, y);
            }
        });

        return new JScrollPane(table);
    }

    private TableRowSorter<TableModel> createRowSorter() {
        TableRowSorter<TableModel> result = new TableRowSorter<TableModel>(surveyTableModel);
        // Rows in the notes column sort by the length of each survey's description, not by its
        // text. For example, descriptions of 12 and 4 characters give 12 - 4 = 8, which places the
        // 4-character one first. The column's values must be Survey objects, because the
        // comparator casts them.
        result.setComparator(SurveyTableModelFactory.getNotesColumnIndex(), new Comparator<Survey>() {
            public int compare(Survey o1, Survey o2) {
                return o1.getDescription().length() - o2.getDescription().length();
            }
        });
        return result;
    }

    private AbstractAction createInspectAction() {
        return new AbstractAction(Messages.getString("SurveyUIFactory.inspectName")) {
            {
                // This is evaluated only once, when the action is built, which works because the
                // menu and its actions are recreated each time the menu opens.
                setEnabled(isPossible());
            }

            private boolean isPossible() {
                return surveyTableSelection.getSelection().size() == 1;
            }

            public void actionPerformed(ActionEvent e) {
                // Rechecked at run time, so the inspector is only given a survey when exactly one
                // is selected.
                if (!isPossible()) {
                    return;
                }
                surveyInspector.inspect(surveyTableSelection.getSelection().get(0));
                surveyInspector.activate();
            }
        };
    }

    private AbstractAction createSetSurveyTestingAction(String name, final boolean state) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                // The loop reads the selection when the command runs, not when the menu was built,
                // and the whole loop is a single AtomicOperationCommand passed to the executor.
                executeCommand(new AtomicOperationCommand(new Runnable() {
                    public void run() {
                        for (Survey survey : surveyTableSelection.getSelection()) {
                            survey.setTestingData(state);
                        }
                    }
                }));
            }
        };
    }

    private AbstractAction createSetSurveyTrainingAction(String name, final boolean state) {
        return new AbstractAction(name) {
            public void actionPerformed(ActionEvent e) {
                // Same shape as the testing action, but it sets the training flag instead.
                executeCommand(new AtomicOperationCommand(new Runnable() {
                    public void run() {
                        for (Survey survey : surveyTableSelection.getSelection()) {
                            survey.setTrainingData(state);
                        }
                    }
                }));
            }
        };
    }

    private void executeCommand(Command markForTrainingCommand) {
        try {
            // Any CommandException is rethrown wrapped in ProgrammingError, so a failing flag
            // change propagates out of actionPerformed.
            commandExecutor.execute(markForTrainingCommand);
        } catch (CommandException e) {
            throw new ProgrammingError(e);
        }
    }

    private Action createDeleteSurveysAction(final SurveyTableSelection surveyTableSelection) {
        return new AbstractAction(Messages.getString("SurveyUIFactory.deleteSurveysActionName")) {
            public void actionPerformed(ActionEvent e) {
                // Unlike the flag changes, deletion goes through executeIgnoringException rather
                // than executeCommand, so it does not get the ProgrammingError wrapping.
                commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
                    public void run() {
                        surveyTableSelection.deleteSelectedSurveys();
                    }
                }));
            }
        };
    }

    private boolean isTestSurveySelectionEnabled() {
        // The feature is read on each call, and it decides both the training menu labels and
        // whether the testing items appear.
        return FeatureManager.getInstance().isEnabled("Choose Test Surveys");
    }

    private Action createSelectForTrainingAction(SurveyTableSelection surveyTableSelection) {
        // Only the label depends on the feature; both branches build the same action, which sets
        // the training flag to true.
        String name = isTestSurveySelectionEnabled() ? Messages.getString("SurveyUIFactory.selectForCalibrating")
                : Messages.getString("SurveyUIFactory.ess.selectForCalibrating");
        return createSetSurveyTrainingAction(name, true);
    }

    private Action createDeselectForTrainingAction(SurveyTableSelection surveyTableSelection) {
        String name = isTestSurveySelectionEnabled() ? Messages.getString("SurveyUIFactory.deselectForCalibrating")
                : Messages.getString("SurveyUIFactory.ess.deselectForCalibrating");
        return createSetSurveyTrainingAction(name, false);
    }

    private Action createSelectForTestingAction(SurveyTableSelection surveyTableSelection) {
        String name = Messages.getString("SurveyUIFactory.selectForTesting");
        return createSetSurveyTestingAction(name, true);
    }

    private Action createDeselectForTestingAction(SurveyTableSelection surveyTableSelection) {
        String name = Messages.getString("SurveyUIFactory.deselectForTesting");
        return createSetSurveyTestingAction(name, false);
    }

    private JPopupMenu createPopupMenu(SurveyTableSelection surveyTableSelection) {
        JPopupMenu result = new JPopupMenu();
        // Inspect sits alone above the separator. Delete and the two training items follow, and
        // the two testing items are added only while the "Choose Test Surveys" feature is enabled.
        result.add(createInspectAction());

        result.addSeparator();
        result.add(createDeleteSurveysAction(surveyTableSelection));
        result.add(createSelectForTrainingAction(surveyTableSelection));
        result.add(createDeselectForTrainingAction(surveyTableSelection));

        if (isTestSurveySelectionEnabled()) {
            result.add(createSelectForTestingAction(surveyTableSelection));
            result.add(createDeselectForTestingAction(surveyTableSelection));
        }
        return result;
    }
}
