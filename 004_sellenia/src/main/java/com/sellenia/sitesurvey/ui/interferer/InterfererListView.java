/*
 * Shows every interferer type in a survey repository as a multi-selectable list and passes the
 * user's choice to an InterfererTypeSelection. The constructor builds a three-row panel and wires
 * a list-selection listener that maps selected rows back to their entries. It also registers a
 * repository listener that rebuilds the whole list whenever a survey is added or removed. Rows and
 * selection indices both refer to the interfererTypes list that backs the list model, so that list
 * and the model must stay in step. main fills a repository with one survey and shows the view in a
 * frame.
 */
package com.sellenia.sitesurvey.ui.interferer;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.sitesurvey.model.survey.DefaultSurveyRepository;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.DefaultRecording;
import com.sellenia.sitesurvey.model.survey.recording.DefaultSpectrumData;
import com.sellenia.sitesurvey.model.survey.recording.Interferer;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.model.survey.recording.InterfererType;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.util.ListBackedListModel;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InterfererListView {

    /**
     * Backing list for the list model. Selection indices from the JList are looked up here, so its
     * order is the display order.
     */
    private final List<InterfererListEntry> interfererTypes = new ArrayList<InterfererListEntry>();
    private JPanel panel = new JPanel();

    public InterfererListView(final SurveyRepository surveyRepository, final InterfererTypeSelection selection) {
        panel.setLayout(new GridBagLayout());

        // The model wraps interfererTypes, so the rows shown and the indices read in valueChanged
        // refer to the same entries.
        final ListBackedListModel<InterfererListEntry> listModel = new ListBackedListModel<InterfererListEntry>(interfererTypes);
        final JList jlist = new JList(listModel);
        final ListSelectionModel selectionModel = jlist.getSelectionModel();
        // Every selected index is passed on, in list order.
        selectionModel.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                List<InterfererType> selectedInterfererTypes = new ArrayList<InterfererType>();
                if (!selectionModel.isSelectionEmpty()) {
                    int max = selectionModel.getMaxSelectionIndex();
                    int min = selectionModel.getMinSelectionIndex();
                    // Scanning from the lowest to the highest selected index and testing each one
                    // handles non-contiguous selections: with rows 1 and 3 selected, min is 1, max
                    // is 3, and row 2 is skipped.
                    for (int i = min; i <= max; i++) {
                        if (selectionModel.isSelectedIndex(i)) {
                            selectedInterfererTypes.add(interfererTypes.get(i).getInterfererType());
                        }
                    }
                    // select replaces the whole previous selection with this list rather than
                    // adding to it.
                    selection.select(selectedInterfererTypes);
                }
            }

        });

        JLabel label = new JLabel(Messages.getString("InterfererListView.Title"));
        GridBagConstraints labelConstraints = new GridBagConstraints();
        // The title label sits in row 0, anchored to the top of its cell.
        labelConstraints.anchor = GridBagConstraints.PAGE_START;
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 0;
        panel.add(label, labelConstraints);

        GridBagConstraints listConstraints = new GridBagConstraints();
        // The list fills row 1 horizontally with weightx 1, so it takes the panel's full width.
        listConstraints.fill = GridBagConstraints.HORIZONTAL;
        listConstraints.weightx = 1;
        listConstraints.gridx = 0;
        listConstraints.gridy = 1;
        panel.add(jlist, listConstraints);

        // A 4-pixel-high rigid strip in row 2 with weighty 1 absorbs all spare vertical space,
        // which keeps the label and list pinned at the top of the panel.
        Component lastRow = Box.createRigidArea(new Dimension(0, 4));
        GridBagConstraints lastRowConstraints = new GridBagConstraints();
        lastRowConstraints.weighty = 1;
        lastRowConstraints.gridx = 0;
        lastRowConstraints.gridy = 2;
        panel.add(lastRow, lastRowConstraints);

        // The callbacks ignore the survey they are given and re-query all interferer types from
        // the repository, so the list shows the types of every stored survey.
        surveyRepository.addListener(new RepositoryListener<Survey>() {

            @Override
            public void elementAdded(Survey addedSurvey) {
                List<InterfererType> intfTypes = surveyRepository.findAllInterfererTypes();
                List<InterfererListEntry> listEntries = new ArrayList<InterfererListEntry>();
                for (InterfererType type : intfTypes) {
                    listEntries.add(new InterfererListEntry(type));
                }
                // reset swaps in the freshly built entries in one step; each rebuild creates new
                // InterfererListEntry objects.
                listModel.reset(listEntries);
            }

            @Override
            public void elementRemoved(Survey removedSurvey) {
                // Same full rebuild as elementAdded.
                List<InterfererType> intfTypes = surveyRepository.findAllInterfererTypes();
                List<InterfererListEntry> listEntries = new ArrayList<InterfererListEntry>();
                for (InterfererType type : intfTypes) {
                    listEntries.add(new InterfererListEntry(type));
                }
                listModel.reset(listEntries);
            }

            // Updates to an existing survey leave the list unchanged.
            @Override
            public void elementUpdated(Survey updatedSurvey, String updateInfo) {

            }

        });
    }

    /**
     * Returns the panel holding the label, list and filler; it is built once in the constructor.
     */
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Demo: one survey whose recording spans 10 seconds, has no scannings and an empty route, and
     * holds three interferer observations, two of them sharing the same Interferer instance.
     */
    public static void main(String[] args) {
        DefaultSurveyRepository surveyRepository = new DefaultSurveyRepository();
        InterfererListView view = new InterfererListView(surveyRepository, new InterfererTypeSelection());

        TimePoint start = TimePoint.atMidnightGMT(2007, 12, 12);
        Iterator<Scanning> emptyScannings = EmptyIterator.getInstance();
        InterfererObservation obs1 = new InterfererObservation(new Interferer("test1", "desc1", 1), start);
        Interferer intf2 = new Interferer("test2", "desc2", 2);
        InterfererObservation obs2 = new InterfererObservation(intf2, start);
        InterfererObservation obs3 = new InterfererObservation(intf2, start);
        Iterator<InterfererObservation> interfererObservations = CollectionUtils.iteratorFrom(new InterfererObservation[] { obs1, obs2, obs3 });
        DefaultSpectrumData spectrumData = new DefaultSpectrumData(interfererObservations, DefaultSpectrumData.EMPTY_DUTY_CYCLES, DefaultSpectrumData.EMPTY_POWERS, DefaultSpectrumData.EMPTY_POWERS);
        Recording rec = new DefaultRecording(start.until(start.plus(Duration.seconds(10))), emptyScannings, Route.EMPTY, spectrumData);
        // Adding the survey fires elementAdded, which fills the list before the frame is shown.
        surveyRepository.add(new Survey("test", rec));
        WindowUtilities.showInFrame(view.getComponent());
    }
}
