/*
 * Turns a requirement criterion into Swing components. As the criterion calls the builder's
 * setters, each Editor is visited, and the visit leaves a matching widget in currentComponent,
 * which the setter then stores in its own slot. The getters hand these widgets to a layout, and
 * createCriterion builds a new RequirementCriterion from the stored function and specification
 * factories. The editable flag decides whether text fields accept input and whether option editors
 * become combo boxes or plain labels. Widgets write user changes straight into their editors, and
 * only the combo box also notifies the registered UpdateSupport.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.string.StringUtils;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.requirements.CriterionBuilder;
import com.sellenia.sitesurvey.model.requirements.CriterionSpecificationFactory;
import com.sellenia.sitesurvey.model.requirements.DoubleEditor;
import com.sellenia.sitesurvey.model.requirements.Editor;
import com.sellenia.sitesurvey.model.requirements.EditorVisitor;
import com.sellenia.sitesurvey.model.requirements.IntegerEditor;
import com.sellenia.sitesurvey.model.requirements.MeasurementListFunction;
import com.sellenia.sitesurvey.model.requirements.MeasurementListFunctionFactory;
import com.sellenia.sitesurvey.model.requirements.OptionEditor;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

final class ComponentBuildingCriterionBuilder implements CriterionBuilder, EditorVisitor {
    
    /**
     * Scratch slot set by whichever visit method ran last; each setter reads it right after
     * calling accept, so the call and the read must stay paired.
     */
    private JComponent currentComponent;
    private Component nameComponent;
    private Component specificationTypeComponent;
    private Component specificationThresholdComponent;
    private Component specificationThresholdUnitComponent;
    private Component parameterDescriptionComponent;
    private Component parameterComponent;
    private Component parameterUnitComponent;
    private Component liveValueUnitComponent;

    private MeasurementListFunctionFactory functionFactory;
    private CriterionSpecificationFactory specificationFactory;
    private Component liveValueComponent;
    private JLabel criterionIconComponent;
    private UpdateSupport updateSupport;
    private final boolean editable;

    public ComponentBuildingCriterionBuilder() {
        this(true);
    }
    
    public ComponentBuildingCriterionBuilder(boolean editable) {
        // Starts as a zero-size filler, so getParameterComponent returns a component even when no
        // parameter editor is ever set.
        parameterComponent = createEmptyComponent();
        this.editable = editable;
    }

    @Override
    public void setFunction(MeasurementListFunction<?> function) {
        nameComponent = new JLabel(StringUtils.capitalize(function.toString()));
        parameterDescriptionComponent = new JLabel(function.parameterPrefix());
        // The icon's colour comes from the function's fail reason, through CriterionIcon.
        criterionIconComponent = new JLabel(new CriterionIcon(function));
    }

    @Override
    public void setFunctionFactory(MeasurementListFunctionFactory factory) {
        this.functionFactory = factory;
    }

    @Override
    public void setParameterEditor(Editor editor) {
        // accept calls back the visit method for the editor's concrete type, and that method sets
        // currentComponent.
        editor.accept(this);
        parameterComponent = currentComponent;
        parameterUnitComponent = new JLabel(editor.getUnit());
    }

    @Override
    public void setSpecificationFactory(CriterionSpecificationFactory criterionFactory) {
        this.specificationFactory = criterionFactory;
    }

    @Override
    public void setSpecificationThresholdLevelEditor(Editor editor) {
        editor.accept(this);
        specificationThresholdComponent = currentComponent;
        specificationThresholdUnitComponent = new JLabel(editor.getUnit());
        // A second label with the same unit is created because a Swing component can have only one
        // parent, and the live value is laid out apart from the threshold.
        liveValueUnitComponent = new JLabel(editor.getUnit());
    }

    @Override
    public void setSpecificationTypeEditor(Editor optionEditor) {
        optionEditor.accept(this);
        specificationTypeComponent = currentComponent;
    }

    @Override
    public void visitDoubleEditor(final DoubleEditor editor) {
        // The field picks its formatter from the initial value's class, so it keeps producing
        // Doubles for the cast below.
        final JFormattedTextField textField = createTextField(editor.getValue());
        // The "value" property changes only when the field commits an edit, for example on Enter
        // or focus loss, not on each keystroke.
        textField.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object fieldValue = textField.getValue();
                editor.setValue((Double)fieldValue);
            }
        });
        currentComponent = textField;
    }

    @Override
    public void visitIntegerEditor(final IntegerEditor editor) {
        final JFormattedTextField textField = createTextField(editor.getValue());
        textField.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object fieldValue = textField.getValue();
                editor.setValue((Integer)fieldValue);
            }
        });
        currentComponent = textField;
    }

    @Override
    public void visitOptionEditor(final OptionEditor editor) {
        if(!editable) {
            // In read-only mode the current option is shown as text, and no listener is attached.
            currentComponent = new JLabel(editor.getValue().toString());
            return;
        }
        
        final JComboBox comboBox = new JComboBox(editor.getOptions().toArray());
        // The selector does not accept typed entries, so only offered options reach
        // editor.setValue.
        comboBox.setEditable(false);
        comboBox.setSelectedItem(editor.getValue());
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editor.setValue(comboBox.getSelectedItem());
                // updateSupport is set only through addPropertyChangeListenerImpostor; until then
                // a selection updates the editor without notifying anyone.
                if(updateSupport != null) {
                    updateSupport.stateUpdated();
                }
            }
        });
        currentComponent = comboBox;
    }
    
    private JFormattedTextField createTextField(Object value) {
        JFormattedTextField result = new JFormattedTextField(value);
        // In read-only builders the number fields still display their value but reject typing.
        result.setEditable(editable);
        result.setHorizontalAlignment(SwingConstants.RIGHT);
        result.setColumns(4);
        return result;
    }

    public RequirementCriterion<?> createCriterion() {
        // Requires setFunctionFactory and setSpecificationFactory to have been called first; each
        // call builds a new criterion from both factories.
        return new RequirementCriterion(functionFactory.create(), specificationFactory.create());
    }

    public Component getNameComponent() {
        return nameComponent;
    }

    public Component getSpecificationTypeComponent() {
        return specificationTypeComponent;
    }

    public Component getSpecificationThresholdComponent() {
        return specificationThresholdComponent;
    }

    public Component getSpecificationThresholdUnitComponent() {
        return specificationThresholdUnitComponent;
    }

    public Component getParameterDescriptionComponent() {
        return parameterDescriptionComponent;
    }

    public Component getParameterComponent() {
        return parameterComponent;
    }

    public Component getParameterUnitComponent() {
        if(parameterUnitComponent == null) {
            // Without a parameter editor there is no unit label, so a fresh zero-size filler keeps
            // the layout cell occupied.
            return createEmptyComponent();
        }
        return parameterUnitComponent;
    }

    public Component getLiveValueUnitComponent() {
        if(liveValueUnitComponent == null) {
            // A zero-size filler stands in when no threshold editor has supplied a unit.
            return createEmptyComponent();
        }
        return liveValueUnitComponent;
    }

    private Component createEmptyComponent() {
        return Box.createRigidArea(new Dimension(0, 0));
    }

    public Component getCriterionIconComponent() {
        return criterionIconComponent;
    }

    public void addPropertyChangeListenerImpostor(UpdateSupport updateSupport) {
        // Only one UpdateSupport is held, so a later call replaces the earlier one.
        this.updateSupport = updateSupport;
        
    }

    public void setLiveValue(Object value, boolean criterionPassed) {
        // A new field is built on each call and follows the editable flag; getLiveValueComponent
        // returns null until this has run once.
        final JFormattedTextField textField = createTextField(value);
        textField.setBackground(criterionStatusColor(criterionPassed));
        liveValueComponent = textField;
    }

    private Color criterionStatusColor(boolean criterionPassed) {
        // A passed criterion shows light green and a failed one light red.
        if(criterionPassed) {
            return Palette.LIGHT_GREEN;
        } else {
            return Palette.LIGHT_RED;
        }
    }

    public Component getLiveValueComponent() {
        return liveValueComponent;
    }


}
