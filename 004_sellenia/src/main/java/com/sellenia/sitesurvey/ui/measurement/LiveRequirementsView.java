/*
 * Builds the live requirements panel. At the top is a choice of how the user's own access points
 * are recognized: by an SSID typed or picked in an editable combo box, or by the model's access
 * point list. Below are the caller's requirement selector, the criterion results, and labels for
 * network load and adapter. Picking a radio button or firing an action in the SSID box notifies
 * listeners added through addAccessPointIdentificationModeListener, which then read
 * getMyAccessPointIdentificationMode and getSsid. The setters only push values into the widgets
 * and send no notification.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterionResult;
import com.sellenia.sitesurvey.survey.requirement.MyAccessPointIdentificationMode;
import com.sellenia.sitesurvey.ui.requirements.RequirementCriteriaView;
import com.sellenia.survey.model.adapter.WlanAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LiveRequirementsView {

    private JPanel panel;
    private RequirementCriteriaView criteriaView;
    private UpdateSupport updateSupport = new UpdateSupport();
    /**
     * Default mode; the radio buttons are pre-selected from this value when the panel is built.
     */
    private MyAccessPointIdentificationMode myAccessPointIdentificationMode =
            MyAccessPointIdentificationMode.SSID;
    private JLabel networkLoadLabel;
    private JLabel adapterLabel;
    private JComponent requirementComponent;
    private final Component requirementSelectionComponent;
    private JComboBox ssidField;
    private DefaultComboBoxModel ssidFieldComboBoxModel;

    public LiveRequirementsView(Component requirementSelectionComponent) {
        this.requirementSelectionComponent = requirementSelectionComponent;
        this.panel = new JPanel(new BorderLayout());
        ssidFieldComboBoxModel = new DefaultComboBoxModel();
        // The model gets one entry before any SSID options arrive, and addSSIDOptions sorts new
        // names in around it.
        ssidFieldComboBoxModel.addElement("");
        ssidField = new JComboBox(ssidFieldComboBoxModel);
        ssidField.setEditable(true);
        // JComboBox fires an action when the user picks an item or confirms edited text, so SSID
        // changes reach the same listeners as mode changes even though the mode itself stays the
        // same.
        ssidField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateSupport.stateUpdated();
            }
        });
        // These widgets are created before the panel builders below run, because those builders
        // add these same instances to the layout.
        this.criteriaView = new RequirementCriteriaView();
        this.networkLoadLabel = new JLabel();
        this.adapterLabel = new JLabel();
        
        panel.add(createMyAccessPointIdentificationModeSelectionPanel(),
                BorderLayout.NORTH);
        
        requirementComponent = createRequirementComponent();
        // A 12-pixel top gap separates the requirement block from the mode choice above it.
        requirementComponent.setBorder(
                BorderFactory.createEmptyBorder(12, 0, 0, 0));
        // Added without a constraint, which BorderLayout treats as CENTER, so it takes the space
        // below the mode panel.
        panel.add(requirementComponent);
    }
    
    private JComponent createRequirementComponent() {
        JPanel result = new JPanel(new BorderLayout());
        result.add(createRequirementSelectionPanel(), BorderLayout.NORTH);
        result.add(createCriteriaPanel(), BorderLayout.CENTER);
        return result;
    }
    
    /**
     * The criteria view fills the centre, a row with the network load and adapter labels sits
     * below it, and a titled border frames both.
     */
    private JPanel createCriteriaPanel() {
        JPanel result = new JPanel(new BorderLayout());
        JComponent component = criteriaView.getComponent();
        component.setBorder(BorderFactory.createEmptyBorder(8, 16, 0, 8));
        result.add(component, BorderLayout.CENTER);
        
        // Load & Adapter info
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(new JLabel(Messages.getString("LiveRequirementsView.NetworkLoadLabel")));
        panel.add(Box.createRigidArea(new Dimension(4, 0)));
        panel.add(networkLoadLabel);
        // A wider 32-pixel gap separates the load pair from the adapter pair, while 4-pixel gaps
        // keep each caption next to its value.
        panel.add(Box.createRigidArea(new Dimension(32, 0)));
        panel.add(new JLabel(Messages.getString("LiveRequirementsView.AdapterLabel")));
        panel.add(Box.createRigidArea(new Dimension(4, 0)));
        panel.add(adapterLabel);
        panel.setBorder(BorderFactory.createEmptyBorder(8, 16, 0, 0));
        result.add(panel, BorderLayout.SOUTH);
 
        result.setBorder(BorderFactory.createTitledBorder(
                Messages.getString("LiveRequirementsView.CriteriaBorderTitle")));
        return result;
    }

    /**
     * Lays out a two-row grid: each radio button in the left column, the SSID field beside the
     * SSID button, and a zero-size filler beside the access point button.
     */
    private JPanel createMyAccessPointIdentificationModeSelectionPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(),
                Messages.getString("LiveRequirementsView.IdentifyMyAccessPointsByTitle")));
        
        JRadioButton ssidButton = new JRadioButton(
                Messages.getString("LiveRequirementsView.SSIDRadioButtonText"));
        ssidButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectAccessPointIdentificationMode(MyAccessPointIdentificationMode.SSID);
            }
        });
        result.add(ssidButton, labelConstraints());
        result.add(ssidField, fieldConstraints());
        
        JRadioButton myAccessPointsButton = new JRadioButton(
                Messages.getString("LiveRequirementsView.AccessPointListRadioButtonText"));
        myAccessPointsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectAccessPointIdentificationMode(MyAccessPointIdentificationMode.MODEL_MY_ACCESS_POINTS);
            }
        });
        result.add(myAccessPointsButton, labelConstraints());
        // The filler uses fieldConstraints, whose REMAINDER gridwidth ends the second row in the
        // same way the SSID field ends the first.
        result.add(Box.createRigidArea(new Dimension(0, 0)), fieldConstraints());
        
        // Grouping lets only one button be on. Each setSelected call gets the result of comparing
        // that button's mode with the field, so the button selected at start matches
        // myAccessPointIdentificationMode.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(ssidButton);
        buttonGroup.setSelected(ssidButton.getModel(), myAccessPointIdentificationMode == MyAccessPointIdentificationMode.SSID);
        buttonGroup.add(myAccessPointsButton);
        buttonGroup.setSelected(myAccessPointsButton.getModel(), myAccessPointIdentificationMode == MyAccessPointIdentificationMode.MODEL_MY_ACCESS_POINTS);
        
        return result;
    }
    
    private JPanel createRequirementSelectionPanel() {
        JPanel result = new JPanel(
                new FlowLayout(FlowLayout.LEFT, 0, 0));
        result.add(new JLabel(
                Messages.getString("LiveRequirementsView.RequirementLabel")));
        result.add(Box.createRigidArea(new Dimension(5, 0)));
        result.add(requirementSelectionComponent);
        return result;
    }
    
    /**
     * Field cell: weightx 1 gives it all extra width, and REMAINDER ends the grid row after it.
     */
    private GridBagConstraints fieldConstraints() {
        final GridBagConstraints cc = new GridBagConstraints();
        cc.weightx = 1;
        cc.anchor = GridBagConstraints.WEST;
        cc.gridwidth = GridBagConstraints.REMAINDER;
        return cc;
    }
    
    /**
     * Label cell: it has no weight, so it keeps its natural width, with 4 pixels of space on its
     * right.
     */
    private GridBagConstraints labelConstraints() {
        final GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.WEST;
        cc.insets.right = 4;
        return cc;
    }
    
    public JComponent getComponent() {
        return panel;
    }
    
    public void addAccessPointIdentificationModeListener(UpdateListener listener) {
        this.updateSupport.addUpdateListener(listener);
    }
    
    public void setCriterionResults(
            List<RequirementCriterionResult<?>> criterionResults) {
        // Passes the results straight to the criteria view; no listener is notified.
        criteriaView.setCriterionResults(criterionResults);
    }
    
    /**
     * Returns whatever the editable box holds, typed text or a chosen entry, as a string, and an
     * empty string rather than null when nothing is selected.
     */
    public String getSsid() {
        Object selectedItem = ssidField.getSelectedItem();
        if (selectedItem == null) {
            return "";
        }
        else {
            return selectedItem.toString();
        }
    }
    
    public MyAccessPointIdentificationMode getMyAccessPointIdentificationMode() {
        return myAccessPointIdentificationMode;
    }

    private void selectAccessPointIdentificationMode(
            MyAccessPointIdentificationMode mode) {
        // The field is set before notifying, so listeners that call
        // getMyAccessPointIdentificationMode see the new mode; clicking the button that is already
        // selected still notifies.
        this.myAccessPointIdentificationMode = mode;
        updateSupport.stateUpdated();
    }

    public void setNetworkLoad(Percentage networkLoad) {
        // Shows the Percentage's toString text.
        this.networkLoadLabel.setText(networkLoad.toString());
    }

    public void setWlanAdapter(WlanAdapter adapter) {
        // Shows only the adapter's name.
        adapterLabel.setText(adapter.getName());
    }
    
    /**
     * Inserts each option into the combo model in ascending String order and skips names already
     * present; this keeps the list sorted and free of duplicates only if it was already sorted.
     * For a model holding alpha and delta, gamma compares greater than alpha and less than delta,
     * so it goes in at index 1. Zeta passes every entry and is appended, and a second alpha
     * matches and is skipped.
     */
    public void addSSIDOptions(List<String> options) {
        for (String each : options) {
            // The size is read again for each option, so names inserted earlier in the same call
            // are compared too, and duplicates within options are dropped.
            int size = ssidFieldComboBoxModel.getSize();
            // The bound is inclusive: i equal to size means every entry was smaller, so the name
            // goes at the end.
            for (int i = 0; i <= size; i++) {
                if (size == i) {
                    ssidFieldComboBoxModel.addElement(each);
                    break;
                }
                else {
                    // The cast requires every element of the model to be a String.
                    String element = (String) ssidFieldComboBoxModel.getElementAt(i);
                    // compareTo is case-sensitive and compares UTF-16 code units, so a name
                    // starting with an uppercase ASCII letter sorts before one starting with a
                    // lowercase letter, for example Zeta before alpha.
                    int compareResult = each.compareTo(element);
                    if (compareResult == 0) {
                        break;
                    }
                    else if (compareResult < 0) {
                        ssidFieldComboBoxModel.insertElementAt(each, i);
                        break;
                    }
                }
            }
        }
    }
}
