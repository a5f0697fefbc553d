/*
 * Shows one group as a show/hide toggle button labelled with the model's description, with a panel
 * of element boxes below it that is attached only while the group is expanded. Clicking the toggle
 * asks the model to expand or collapse the group. updateViewFromModel pulls the expansion state
 * and text back into the view. Box order in the panel follows the group's index for each value.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.ui.panel.ShowHideToggleButtonUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class BoxGroupView<KEY, VALUE> {

    private final BoxGroup<KEY, VALUE> group;
    private final JToggleButton component;
    private final BoxGroupModel<KEY, VALUE> boxGroupModel;
    /**
     * Set while updateViewFromModel runs, so an action event fired during that update is ignored
     * instead of being written back to the model.
     */
    private boolean updatingViewFromModel;
    private JPanel boxPanel;
    private JPanel panel;


    public BoxGroupView(BoxGroupModel<KEY, VALUE> boxGroupModel,
            BoxGroup<KEY, VALUE> group) {
        this.boxGroupModel = boxGroupModel;
        this.group = group;
        
        component = new JToggleButton();
        component.setUI(new ShowHideToggleButtonUI());
        component.addActionListener(createActionListener());
        panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.NORTH);
        boxPanel = new JPanel(new GridBagLayout());
        // The box area uses the panel's colour multiplied by 0.9, setting it off from the header.
        boxPanel.setBackground(Palette.multiply(panel.getBackground(), 0.9f));
        addBoxPanel();
        
        updateViewFromModel();
    }

    private ActionListener createActionListener() {
        return new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (updatingViewFromModel) {
                    return;
                }
                // Goes through the model rather than the group, so listeners receive
                // elementVisibilitiesUpdated.
                boxGroupModel.setExpanded(group, component.isSelected());
            }

        };
    }
    
    public void updateViewFromModel() {
        updatingViewFromModel = true;
        try {
            component.setSelected(group.isExpanded());
            component.setText(boxGroupModel.descriptionFor(group));
            addBoxPanel();            
        } finally {
            updatingViewFromModel = false;
        }        
    }

    private void addBoxPanel() {
        if (!group.isExpanded()) {
            panel.remove(boxPanel);
        } else {
            // Attaches the box panel only when it is not already a child of panel.
            if (boxPanel.getParent() != panel) {
                panel.add(boxPanel, BorderLayout.SOUTH);
            }
        }
    }

    public JPanel getPanel() {
        return panel;
    }

    public void addBox(ComponentBox<VALUE> box) {
        JComponent boxComponent = box.createBox();
        boxComponent.setVisible(group.isExpanded());
        // Inserted at the value's index within the group, so panel order mirrors group order; the
        // value must already be in the group.
        boxPanel.add(boxComponent, boxConstraints(), group.indexOf(box.getValue()));
        updateViewFromModel();
    }

    public void removeBox(ComponentBox<VALUE> box) {
        boxPanel.remove(box.getComponent());
        updateViewFromModel();
    }

    /**
     * Moves the box's component to its value's group index if another component sits there; that
     * index must be below boxPanel's component count, or getComponent throws.
     */
    public void ensureOrder(ComponentBox<VALUE> box) {
        int index = group.indexOf(box.getValue());
        Component component = boxPanel.getComponent(index);
        if (component != box.getComponent()) {
            boxPanel.remove(box.getComponent());
            boxPanel.add(box.getComponent(), boxConstraints(), index);
        }
    }

    private static GridBagConstraints boxConstraints() {
        GridBagConstraints cc = new GridBagConstraints();
        cc.weightx = 1;
        cc.weighty = 0;
        cc.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the row after each box, stacking boxes in one full-width column with
        // 2-pixel gaps above and below.
        cc.gridwidth = GridBagConstraints.REMAINDER;
        cc.insets.top = 2;
        cc.insets.bottom = 2;
        return cc;
    }

}
