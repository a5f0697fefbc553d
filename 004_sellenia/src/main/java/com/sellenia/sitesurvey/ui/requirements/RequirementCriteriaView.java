/*
 * Lays out editable requirement criteria, or criterion results with live values, as rows of a grid
 * panel, and turns the edited rows back into criteria. Each criterion or result sets up a fresh
 * ComponentBuildingCriterionBuilder, which supplies that row's components. The builders are kept
 * in row order so createCriteria can rebuild criteria from them. Edits to a row's specification
 * type, threshold or parameter are forwarded to one shared UpdateSupport, so listeners hear about
 * a change in any row.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterionResult;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RequirementCriteriaView {

    private JPanel criteriaPanel;
    /**
     * One builder per displayed row, in the same order; replaced wholesale by setCriteria and
     * setCriterionResults.
     */
    private List<ComponentBuildingCriterionBuilder> builders;
    private final UpdateSupport updateSupport = new UpdateSupport();
    private JPanel wrapperPanel;

    public RequirementCriteriaView() {
        builders = new ArrayList<>();
        criteriaPanel = new JPanel(new GridBagLayout());
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cc = new GridBagConstraints();
        // Weights of 1 with no fill and a north-west anchor hand surplus space to empty cell area,
        // so the criteria grid keeps its preferred size in the wrapper's top-left corner.
        cc.weightx = 1.0; cc.weighty = 1.0;
        cc.fill = GridBagConstraints.NONE;
        cc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(criteriaPanel, cc);  
        wrapperPanel = panel;
    }

    /**
     * Replaces every row; builders are cleared along with the components, so createCriteria never
     * sees rows that are gone, and revalidate makes the layout pick up the new rows.
     */
    public void setCriteria(List<RequirementCriterion<?>> criteria) {
        builders.clear();
        criteriaPanel.removeAll();
        buildRowsFromCriteria(criteria);
        criteriaPanel.revalidate();
    }

    private void buildRowsFromCriteria(List<RequirementCriterion<?>> criteria) {
        int row = 0;
        for (RequirementCriterion<?> each : criteria) {
            ComponentBuildingCriterionBuilder builder = new ComponentBuildingCriterionBuilder();
            // The criterion pushes its own settings into the builder, which then yields the row's
            // components.
            each.setUpBuilder(builder);
            buildRow(criteriaPanel, row++, builder, false);
            builders.add(builder);
        }
    }
    
    public void setCriterionResults(List<RequirementCriterionResult<?>> results) {
        builders.clear();
        criteriaPanel.removeAll();
        buildRowsFromCriterionResults(results);
        criteriaPanel.revalidate();
    }

    private void buildRowsFromCriterionResults(List<RequirementCriterionResult<?>> results) {
        int row = 0;
        for (RequirementCriterionResult<?> each : results) {
            // Result rows use builders made with false, and buildRow shows their live value
            // columns.
            ComponentBuildingCriterionBuilder builder = new ComponentBuildingCriterionBuilder(false);
            each.setUpBuilder(builder);
            buildRow(criteriaPanel, row++, builder, true);
            builders.add(builder);
        }
    }

    private void buildRow(JPanel panel, int row, ComponentBuildingCriterionBuilder builder, boolean showLiveValues) {
        Component criterionIconComponent = builder.getCriterionIconComponent();
        Component nameComponent = builder.getNameComponent();
        Component specificationTypeComponent = builder.getSpecificationTypeComponent();
        // Change notifications are hooked up before the components go into the panel; each later
        // edit fires the shared update support.
        updateNotifyingSupportFor(specificationTypeComponent, builder);
        Component specificationThresholdComponent = builder.getSpecificationThresholdComponent();
        // Only changes to the value property count as edits here.
        specificationThresholdComponent.addPropertyChangeListener("value", createUpdateNotifyingListener());
        Component specificationThresholdUnitComponent = builder.getSpecificationThresholdUnitComponent();
        Component parameterDescriptionComponent = builder.getParameterDescriptionComponent();
        Component parameterComponent = builder.getParameterComponent();
        parameterComponent.addPropertyChangeListener("value", createUpdateNotifyingListener());
        Component parameterUnitComponent = builder.getParameterUnitComponent();
        Component liveValueComponent = builder.getLiveValueComponent();
        Component liveValueUnitComponent = builder.getLiveValueUnitComponent();

        buildRow(panel, row, criterionIconComponent, nameComponent, specificationTypeComponent, specificationThresholdComponent, specificationThresholdUnitComponent,
                parameterDescriptionComponent, parameterComponent, parameterUnitComponent, liveValueComponent, liveValueUnitComponent, showLiveValues);
    }

    private void updateNotifyingSupportFor(Component component, ComponentBuildingCriterionBuilder builder) {
        // A combo box gets the update support passed to the builder to call itself; any other
        // component is watched for value property changes.
        if (component instanceof JComboBox)
            builder.addPropertyChangeListenerImpostor(updateSupport);
        else
            component.addPropertyChangeListener("value", createUpdateNotifyingListener());
    }

    private PropertyChangeListener createUpdateNotifyingListener() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateSupport.stateUpdated();
            }
        };
    }

    private void buildRow(JPanel panel,
                          int rowNum,
                          Component criterionIconComponent,
                          Component criterionComponent,
                          Component thresholdTypeComponent,
                          Component thresholdValueComponent,
                          Component thresholdUnitComponent,
                          Component parameterDescriptionComponent,
                          Component parameterValueComponent,
                          Component parameterUnitComponent,
                          Component liveValueComponent,
                          Component liveValueUnitComponent,
                          boolean showLiveValues) {

        // No gridx is set, so each add goes into the next cell to the right in row rowNum, and the
        // order of add calls is the column order. Four-pixel rigid areas separate columns, and 24
        // pixels set off the live value columns.
        GridBagConstraints cc = new GridBagConstraints();
        
        cc.gridy = rowNum;
        cc.anchor = GridBagConstraints.EAST;
        cc.insets = new Insets(2, 0, 2, 0);
        
        panel.add(criterionIconComponent, cc);
        panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
        
        cc.anchor = GridBagConstraints.WEST;
        panel.add(criterionComponent, cc);
        
        cc.anchor = GridBagConstraints.EAST;
        panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
        panel.add(thresholdTypeComponent, cc);
        panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
        
        // fillHorizontally and anchorWest work on copies, so the shared cc keeps the east anchor
        // and no fill for the cells that follow.
        panel.add(thresholdValueComponent, fillHorizontally(cc));
        panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
        
        panel.add(thresholdUnitComponent, anchorWest(cc));
        panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
        panel.add(parameterDescriptionComponent, cc);
        panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
        panel.add(parameterValueComponent, fillHorizontally(cc));
        panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
        panel.add(parameterUnitComponent, anchorWest(cc));

        // Result rows gain the live value and its unit; criterion rows end at the parameter unit
        // and so have fewer columns.
        if (showLiveValues) {
            panel.add(Box.createRigidArea(new Dimension(24, 0)), cc);
            panel.add(liveValueComponent, fillHorizontally(cc));
            panel.add(Box.createRigidArea(new Dimension(4, 0)), cc);
            panel.add(liveValueUnitComponent, anchorWest(cc));
        }
    }

    private GridBagConstraints anchorWest(GridBagConstraints cc) {
        GridBagConstraints clone = (GridBagConstraints)cc.clone();
        clone.anchor = GridBagConstraints.WEST;
        return clone;
    }

    private GridBagConstraints fillHorizontally(GridBagConstraints cc) {
        GridBagConstraints clone = (GridBagConstraints)cc.clone();
        clone.fill = GridBagConstraints.HORIZONTAL;
        return clone;
    }

    /**
     * Returns the wrapper rather than the grid, so the grid keeps its top-left placement wherever
     * it is embedded.
     */
    public JComponent getComponent() {
        return wrapperPanel;
    }

    /**
     * One criterion per builder in row order; an empty list if no rows are shown.
     */
    public List<RequirementCriterion<?>> createCriteria() {
        List<RequirementCriterion<?>> criteria = new ArrayList<>();
        for (ComponentBuildingCriterionBuilder builder : builders) 
            criteria.add(builder.createCriterion());
        return criteria;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }
}
