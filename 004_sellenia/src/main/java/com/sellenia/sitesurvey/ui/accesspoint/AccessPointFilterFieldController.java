/*
 * Builds the access point filter bar: a search field, a label showing filtered counts, a reset
 * button, a quick-selection button and an "Actions" drop-down menu. Every insert, removal or
 * attribute change in the field turns the text into a Specification, installs it as the service's
 * filter and then refreshes the count label. The text field and the statistics label are single
 * instances created in the constructor, so getComponent places those same components into each
 * panel it builds. The reset button clears the text, and that clearing fires the same document
 * events, which re-run the filter.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointFilterSpecificationFactory;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.accesspoint.FilteredCardinality;
import com.sellenia.sitesurvey.ui.icon.DownArrowIcon;
import com.sellenia.sitesurvey.ui.selection.MeasurementSelectionModel;
import com.sellenia.ui.text.JSelfDescribingTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AccessPointFilterFieldController  {

    /**
     * Loaded once for the class and shared by every reset button.
     */
    private static final Icon RESET_ICON = IconManager.getIcon("red_x.png");

    private final AccessPointService accessPointService;

    private final ActionMap actionMap;

    /**
     * One field is shared by the filtering listener, the reset button and the layout code.
     */
    private JTextField textField;
    
    private AccessPointFilterSpecificationFactory accessPointSpecificationFactory;
    private JLabel filterStatisticsLabel;
    private final JFrame frame;
    private final MeasurementSelectionModel measurementSelectionModel;

    public AccessPointFilterFieldController(AccessPointService accessPointService,
            ActionMap actionMap, 
            JFrame frame,
            MeasurementSelectionModel measurementSelectionModel) {
        this.accessPointService = accessPointService;
        this.actionMap = actionMap;
        this.frame = frame;
        this.measurementSelectionModel = measurementSelectionModel;

        // The specification factory is built once, from the group that the service returns at
        // construction time.
        accessPointSpecificationFactory = new AccessPointFilterSpecificationFactory(accessPointService.getMyAccessPointsGroup());
        textField = new JSelfDescribingTextField("",
                com.sellenia.sitesurvey.ui.Messages.getString("AccessPointFilterFieldController.Search"));
        textField.setToolTipText(com.sellenia.sitesurvey.ui.Messages.getString("AccessPointFilterFieldController.ToolTipText")); //$NON-NLS-1$
        // Sets the preferred width to 24 columns; the top panel then stretches the field
        // horizontally.
        textField.setColumns(24);
        doFilteringWhenEnterIsPressedInTextField(textField);
        filterStatisticsLabel = new JLabel(""); //$NON-NLS-1$
        // Fills the label at once, so counts are visible before the user types anything.
        resetFilteredStatistics();
    }
    
    private void doFilteringWhenEnterIsPressedInTextField(JTextField field) {
        // Despite the method name, the listener filters on every document change, not only when
        // Enter is pressed.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                resetFilter();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                resetFilter();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                resetFilter();                
            }
        });
    }

    /**
     * Order matters here: the filter must be set on the service before the statistics are read, or
     * the label would show counts for the previous filter. Empty text is also passed to the
     * specification factory.
     */
    protected void resetFilter() {
        String text = textField.getText();
        Specification<AccessPoint> spec = accessPointSpecificationFactory.createSpecification(text);
        accessPointService.setFilter(spec);
        resetFilteredStatistics();
    }

    private void resetFilteredStatistics() {
        // The label text is simply the cardinality's string form.
        FilteredCardinality filteredCardinality = accessPointService.getFilteredCardinality();
        filterStatisticsLabel.setText(filteredCardinality.toString());
    }

    /**
     * Lets callers refresh the counts after the model changes outside this field, without changing
     * the filter.
     */
    public void refreshFromModel() {
        resetFilteredStatistics();
    }

    public JComponent getComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createTopPanel(), BorderLayout.NORTH);
        // Places a 4-pixel vertical gap between the search row and the statistics row.
        panel.add(Box.createRigidArea(new Dimension(0, 4)), BorderLayout.CENTER);
        panel.add(createBottomPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel createBottomPanel() {
        JPanel bottom = new JPanel(new GridBagLayout());
        // Default constraints use relative placement, so components added with them line up left
        // to right in one row at their preferred sizes.
        GridBagConstraints cc = new GridBagConstraints();
        bottom.add(createStatisticsLabel(), cc);
        bottom.add(filterStatisticsLabel, cc);
        GridBagConstraints fillerCC = new GridBagConstraints();
        // The glue gets all the spare width, which keeps the label and counts on the left and
        // pushes the buttons to the right edge.
        fillerCC.weightx = 1.0;
        fillerCC.fill = GridBagConstraints.HORIZONTAL;
        bottom.add(Box.createGlue(), fillerCC);
        
        // Each call creates a new quick-selection action with its own view bound to the frame.
        bottom.add(new JButton( new QuickAccessPointSelectionAction(accessPointService, new DefaultQuickSelectView(frame), measurementSelectionModel)), new GridBagConstraints());

        // Added without constraints, so the layout applies its default constraints; this leaves a
        // 5-pixel gap before the Actions button.
        bottom.add(Box.createRigidArea(new Dimension(5, 5)));
        bottom.add(createActionsButton(), cc);
        return bottom;
    }

    private JPanel createTopPanel() {
        JPanel top = new JPanel(new GridBagLayout());
        GridBagConstraints cc = new GridBagConstraints();
        // The text field takes all the extra horizontal space in the top row.
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.weightx = 1.0;
        top.add(textField, cc);
        // Fresh constraints keep the spacer and the reset button at their preferred sizes instead
        // of stretching them.
        cc = new GridBagConstraints();
        top.add(Box.createRigidArea(new Dimension(4, 0)));
        top.add(createResetButton(), cc);
        return top;
    }

    private Component createActionsButton() {
        JButton actionsButton = new JButton(
                com.sellenia.sitesurvey.ui.Messages.getString("AccessPointFilterFieldController.ActionsButtonText")); //$NON-NLS-1$
        actionsButton.setIcon(new DownArrowIcon());
        // Places the text to the left of the down-arrow icon, so the button reads as a drop-down.
        actionsButton.setHorizontalTextPosition(SwingConstants.LEFT);
        actionsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Component sourceComponent = (Component) e.getSource();
                // The menu is rebuilt on each click from the current action map and opens directly
                // below the button, at a y offset equal to its height.
                createActionsMenu().show(sourceComponent, 0,
                        sourceComponent.getHeight());
            }
        });
        return actionsButton;
    }

    private JLabel createStatisticsLabel() {
        return new JLabel(
                com.sellenia.sitesurvey.ui.Messages.getString("AccessPointFilterFieldController.statisticsLabel")); //$NON-NLS-1$
    }

    private JButton createResetButton() {
        JButton resetButton = new JButton(RESET_ICON);
        // A 2-pixel margin keeps the icon-only button compact.
        resetButton.setMargin(new Insets(2, 2, 2, 2));
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing a non-empty field fires removeUpdate, which re-runs the filter through
                // the other listener and disables this button.
                textField.setText(""); //$NON-NLS-1$
            }
        });
        // Starts disabled to match the empty initial text; afterwards only the listener below
        // changes the state.
        resetButton.setEnabled(false);
        textField.getDocument().addDocumentListener(
                new DocumentListener() {
                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        updateTextFieldEnabledState();
                    }

                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        updateTextFieldEnabledState();
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        updateTextFieldEnabledState();
                    }

                    private void updateTextFieldEnabledState() {
                        // The button is enabled exactly when the field holds at least one
                        // character.
                        resetButton.setEnabled(!textField.getText().isEmpty());
                    }

                });
        return resetButton;
    }

    private JPopupMenu createActionsMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        // Actions are looked up in the action map by their class objects, so each action must be
        // registered under its own class as the key.
        popupMenu.add(new JMenuItem(actionMap.get(SelectAllMatchingAccessPointsAction.class)));
        popupMenu.add(new JMenuItem(actionMap.get(SelectNone_AccessPointsAction.class)));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(actionMap.get(JoinSelectedAccessPointsAction.class)));
        popupMenu.add(new JMenuItem(actionMap.get(FreezeSelectedAccessPointsAction.class)));
        popupMenu.add(new JMenuItem(actionMap.get(EditSimulatedAccessPointsAction.class)));
        popupMenu.add(new JMenuItem(actionMap.get(SelectedAccessPointsAutomaticPlacementAction.class)));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(actionMap.get(SelectAsMyAction.class)));
        popupMenu.add(new JMenuItem(actionMap.get(DeSelectAsMyAction.class)));
        return popupMenu;
    }
}
