/*
 * Swing panel that implements IRequirementsEditorView for the requirements editor. The top row
 * holds the requirement selector and the New, Delete and Duplicate buttons, the centre holds the
 * criteria editor, and the bottom holds a network-load combo box and slider plus an adapter combo
 * box. Button presses and user edits are turned into notifications through separate UpdateSupport
 * objects, to which the controller subscribes through the add*Listener methods. setAdapter and
 * setNetworkLoad clear isApplyUpdateRelevant while they change a control, so values loaded by the
 * controller are not reported back as edits. Criteria notifications are forwarded without checking
 * that flag.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.ui.heatmap.AdapterListCellRenderer;
import com.sellenia.sitesurvey.ui.selection.SelectionComboBoxController;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.ui.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RequirementsEditorView implements IRequirementsEditorView {
    private JPanel component;
    private RequirementCriteriaView requirementCriteriaView;
    /**
     * Each UpdateSupport carries one event: the three buttons each have their own, and
     * applyUpdateSupport fires on any edit to criteria, network load or adapter.
     */
    private UpdateSupport newUpdateSupport = new UpdateSupport();
    private UpdateSupport deleteUpdateSupport = new UpdateSupport();
    private UpdateSupport duplicateUpdateSupport = new UpdateSupport();
    private UpdateSupport applyUpdateSupport = new UpdateSupport();
    private Action newAction;
    private Action deleteAction;
    private Action duplicateAction;
    private DualNetworkLoadComponent networkLoadComponent;
    private final WlanAdapterSelection adapterSelection;
    private JComboBox adapterComboBox;
    /**
     * False only during setAdapter and setNetworkLoad; the network-load and adapter listeners
     * check it before firing Apply.
     */
    private boolean isApplyUpdateRelevant = true;

    public RequirementsEditorView(Component requirementSelectionComponent, WlanAdapterSelection adapterSelection) {
        this.adapterSelection = adapterSelection;
        JPanel panel = new JPanel(new BorderLayout());
        // Left-aligned flow with no gaps; the 12-pixel rigid area below is the only space between
        // the selector and the buttons.
        JPanel component = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        component.add(requirementSelectionComponent);
        component.add(Box.createRigidArea(new Dimension(12, 0)));
        // Must run before createActionsPanel, which builds its buttons from these three actions
        // and would otherwise receive nulls.
        initActions();
        component.add(createActionsPanel());
        panel.add(
                PanelFactory.createLabeledComponent(
                        Messages.getString("RequirementsEditorView.RequirementLabel"), component),
                BorderLayout.NORTH);

        this.requirementCriteriaView = new RequirementCriteriaView();
        // Criteria edits are forwarded to Apply unconditionally, without the isApplyUpdateRelevant
        // check used for network load and adapter.
        requirementCriteriaView.addUpdateListener(new UpdateListener() {

            public void stateUpdated() {
                applyUpdateSupport.stateUpdated();
            }
        });
        JComponent requirementCriteriaComponent = requirementCriteriaView.getComponent();
        requirementCriteriaComponent.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("RequirementsEditorView.CriteriaLabel")));
        panel.add(requirementCriteriaComponent, BorderLayout.CENTER);

        // createGlobalConditions assigns networkLoadComponent and adapterComboBox, so it has to
        // run before the network-load listener below is added.
        panel.add(createGlobalConditions(), BorderLayout.SOUTH);
        networkLoadComponent.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                if (isApplyUpdateRelevant) {
                    applyUpdateSupport.stateUpdated();
                }
            }
        });
        // The adapter listener sits on the selection model rather than the combo box; getAdapter
        // reads the same selection.
        this.adapterSelection.addSelectionUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                if (isApplyUpdateRelevant) {
                    applyUpdateSupport.stateUpdated();
                }
            }
        });

        this.component = panel;
    }

    /**
     * The actions hold no logic; each only fires its UpdateSupport, and the controller decides
     * what happens.
     */
    private void initActions() {
        this.newAction = new AbstractAction(Messages.getString("RequirementsEditorView.NewActionName")) {
            public void actionPerformed(ActionEvent e) {
                newUpdateSupport.stateUpdated();
            }
        };
        this.deleteAction = new AbstractAction(Messages.getString("RequirementsEditorView.DeleteActionName")) {
            public void actionPerformed(ActionEvent e) {
                deleteUpdateSupport.stateUpdated();
            }
        };
        this.duplicateAction = new AbstractAction(Messages.getString("RequirementsEditorView.DuplicateActionName")) {
            public void actionPerformed(ActionEvent e) {
                duplicateUpdateSupport.stateUpdated();
            }
        };
    }

    private JPanel createActionsPanel() {
        return PanelFactory.createButtonPanel(newAction, deleteAction, duplicateAction);
    }

    private Component createGlobalConditions() {
        // One constraints object is shared, and each helper clones it. For example, the slider's
        // clone gets gridwidth REMAINDER, which ends the first row, so the adapter label starts
        // the second row. The rigid areas are added without constraints.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        panel.add(new JLabel(Messages.getString("RequirementsEditorView.NetworkLoadLabel")), eastAnchor(constraints));
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        this.networkLoadComponent = new DualNetworkLoadComponent();
        panel.add(networkLoadComponent.getComboBox(), horizontalFill(constraints));
        panel.add(networkLoadComponent.getSlider(), remainder(constraints));

        panel.add(new JLabel(Messages.getString("RequirementsEditorView.AdapterLabel")), eastAnchor(constraints));
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        this.adapterComboBox = createAdapterComboBox();
        panel.add(adapterComboBox, horizontalFill(constraints));

        JComponent leftAligned = PanelFactory.leftAligned(panel);
        leftAligned.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("RequirementsEditorView.ConditionsTitle")));
        return leftAligned;
    }

    private GridBagConstraints horizontalFill(GridBagConstraints constraints) {
        // The clone keeps the shared constraints unchanged, so a fill, anchor or gridwidth set for
        // one component doesn't leak into the next.
        GridBagConstraints clone = (GridBagConstraints) constraints.clone();
        clone.fill = GridBagConstraints.HORIZONTAL;
        return clone;
    }

    private GridBagConstraints eastAnchor(GridBagConstraints constraints) {
        GridBagConstraints clone = (GridBagConstraints) constraints.clone();
        clone.anchor = GridBagConstraints.EAST;
        return clone;
    }

    private JComboBox createAdapterComboBox() {
        SelectionComboBoxController<WlanAdapter> comboBoxController = new SelectionComboBoxController<>(adapterSelection);
        JComboBox comp = comboBoxController.getComponent();
        // The new renderer receives the combo box's existing renderer.
        comp.setRenderer(new AdapterListCellRenderer(comp.getRenderer()));
        // The combo box is sized from this 20-character string instead of from the widest adapter
        // entry.
        comp.setPrototypeDisplayValue("01234567890123456789"); //$NON-NLS-1$
        return comp;
    }

    private GridBagConstraints remainder(GridBagConstraints constraints) {
        GridBagConstraints clone = (GridBagConstraints) constraints.clone();
        clone.gridwidth = GridBagConstraints.REMAINDER;
        return clone;
    }

    public JComponent getComponent() {
        return component;
    }

    @Override
    public List<RequirementCriterion<?>> getCriteria() {
        // Builds a new criterion list from the editor's current rows on each call.
        return this.requirementCriteriaView.createCriteria();
    }

    @Override
    public void setCriteria(List<RequirementCriterion<?>> criteria) {
        this.requirementCriteriaView.setCriteria(criteria);
    }

    @Override
    public WlanAdapter getAdapter() {
        // The adapter is read from the selection model, not from the combo box.
        return adapterSelection.getSelectedObject();
    }

    @Override
    public int getNetworkLoad() {
        return networkLoadComponent.getValue();
    }

    public void addDuplicateListener(UpdateListener listener) {
        duplicateUpdateSupport.addUpdateListener(listener);
    }

    public void addNewListener(UpdateListener listener) {
        newUpdateSupport.addUpdateListener(listener);
    }

    public void addDeleteListener(UpdateListener listener) {
        deleteUpdateSupport.addUpdateListener(listener);
    }

    public void addApplyUpdateListener(UpdateListener listener) {
        applyUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public void setDeleteEnabled(boolean enabled) {
        // The Delete button is built from this action, so disabling the action also disables the
        // button.
        deleteAction.setEnabled(enabled);
    }

    @Override
    public void setDuplicateEnabled(boolean enabled) {
        duplicateAction.setEnabled(enabled);
    }

    @Override
    public void setAdapter(WlanAdapter adapter) {
        // Guarding setSelectedItem stops any selection notification it causes from being passed on
        // as a user edit through applyUpdateSupport.
        this.isApplyUpdateRelevant = false;
        this.adapterComboBox.setSelectedItem(adapter);
        this.isApplyUpdateRelevant = true;
    }

    @Override
    public void setNetworkLoad(int networkLoad) {
        // Same guard for the network-load control, so setValue's notification does not fire Apply.
        this.isApplyUpdateRelevant = false;
        networkLoadComponent.setValue(networkLoad);
        this.isApplyUpdateRelevant = true;
    }

}
