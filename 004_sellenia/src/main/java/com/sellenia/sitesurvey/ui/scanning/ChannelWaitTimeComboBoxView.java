/*
 * Shows the wait times of a ChannelWaitTimeModel in an editable combo box and writes the user's
 * choice back to that model. Picking a listed entry selects by index, while a typed value goes
 * through the model's parser, and a rejected value puts the model's current wait time back in the
 * box. setInitialChannelWaitTime changes the shown value without notifying the model.
 */
package com.sellenia.sitesurvey.ui.scanning;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ChannelWaitTimeComboBoxView {

    private JComboBox comboBox;
    private final ChannelWaitTimeModel channelWaitTimeModel;
    private ActionListener listener;

    public ChannelWaitTimeComboBoxView(ChannelWaitTimeModel channelWaitTimeModel) {
        this.channelWaitTimeModel = channelWaitTimeModel;

        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();

        this.comboBox = new JComboBox(comboBoxModel);

        Iterator<Integer> times = channelWaitTimeModel.getWaitTimes().iterator();
        while (times.hasNext()) {
            comboBoxModel.addElement(times.next());
        }
        // The box starts on the model's current wait time, which with a fresh model is the default
        // entry of the list.
        comboBox.setSelectedItem(channelWaitTimeModel.getWaitTime());

        this.listener = createActionListener();
        comboBox.addActionListener(listener);
        comboBox.setEditable(true);
    }

    private ActionListener createActionListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int selectedIndex = comboBox.getSelectedIndex();
                // A typed value that matches no list entry leaves the index at -1 and arrives with
                // the "comboBoxEdited" command. For example, typing "80" with the default list is
                // parsed and accepted, because it lies between 15 and 200.
                if (selectedIndex == -1 && e.getActionCommand().equals("comboBoxEdited")) {
                    try {
                        channelWaitTimeModel.parseWaitTimeFrom(comboBox.getSelectedItem());
                    } catch (ChannelWaitTimeParseException error) {
                        // Putting the model's value back also undoes the rejected text, so the box
                        // and the model stay in step.
                        comboBox.setSelectedItem(channelWaitTimeModel.getWaitTime());
                    }
                } else {
                    // An index of -1 from any other command comes from no user edit, so nothing is
                    // written to the model.
                    if (selectedIndex == -1) {
                        // Ignored
                    } else {
                        channelWaitTimeModel.selectWaitTimeAtIndex(selectedIndex);
                    }
                }

            }
        };
    }

    public Component getComponent() {
        return comboBox;
    }

    public void allowInput(boolean allow) {
        this.comboBox.setEnabled(allow);
    }

    public void setInitialChannelWaitTime(int channelWaitTime) {
        // The listener is detached so this programmatic selection is not pushed back into the
        // model, which would call setWaitTime and notify its listeners.
        comboBox.removeActionListener(listener);
        comboBox.setSelectedItem(channelWaitTime);
        comboBox.addActionListener(listener);
    }

}
